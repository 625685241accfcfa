/*
 * Holds a request, a buffered reader and a writer so that running the task returns
 * request.a(reader, writer). The closeable and the close flag go unchanged to the superclass
 * constructor.
 */
package com.alterel.filter;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.Writer;

class BufferedWriteTask extends HttpRequest.b_2 {

	final HttpRequest request;
	final BufferedReader reader;
	final Writer writer;

	BufferedWriteTask(HttpRequest request, Closeable closeable,
			boolean closeFlag, BufferedReader reader, Writer writer) {
		super(closeable, closeFlag);
		this.request = request;
		this.reader = reader;
		this.writer = writer;
	}

	public HttpRequest execute() {
		return request.a(reader, writer);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object b() {
		return execute();
	}
}
