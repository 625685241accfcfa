/*
 * Holds a request and an output stream; running the task returns request.a(stream). The closeable
 * and the close flag go unchanged to the superclass constructor.
 */
package com.alterel.filter;

import java.io.Closeable;
import java.io.OutputStream;

class WriteStreamTask extends HttpRequest.b_2 {

	final HttpRequest request;

	final OutputStream stream;

	WriteStreamTask(HttpRequest request, Closeable closeable,
			boolean closeFlag, OutputStream stream) {
		super(closeable, closeFlag);
		this.request = request;
		this.stream = stream;
	}

	protected HttpRequest execute() {
		return request.a(stream);
	}

	protected Object b() {
		return execute();
	}
}
