/*
 * Holds a request, a reader and a writer; running the task returns request.a(reader, writer). The
 * flushable goes unchanged to the superclass constructor.
 */
package com.alterel.filter;

import java.io.Flushable;
import java.io.Reader;
import java.io.Writer;

class FlushReaderWriterTask extends HttpRequest.d {

	final HttpRequest request;

	final Reader reader;

	final Writer writer;

	FlushReaderWriterTask(HttpRequest request, Flushable flushable,
			Reader reader, Writer writer) {
		super(flushable);
		this.request = request;
		this.reader = reader;
		this.writer = writer;
	}

	protected HttpRequest execute() {
		return request.a(reader, writer);
	}

	protected Object b() {
		return execute();
	}
}
