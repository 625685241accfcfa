/*
 * Appends everything a buffered reader yields to an Appendable, chunk by chunk through a
 * request.T-char CharBuffer, then returns the same request.
 */
package com.alterel.filter;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.CharBuffer;

class CopyToAppendableTask extends HttpRequest.b_2 {

	final HttpRequest request;

	final BufferedReader reader;

	final Appendable appendable;

	CopyToAppendableTask(HttpRequest request, Closeable closeable,
			boolean closeFlag, BufferedReader reader, Appendable appendable) {
		super(closeable, closeFlag);
		this.request = request;
		this.reader = reader;
		this.appendable = appendable;
	}

	public HttpRequest execute() throws IOException {
		CharBuffer buffer = CharBuffer.allocate(request.T);
		int read;
		do {
			read = reader.read(buffer);
			if (read == -1) {
				break;
			}
			((Buffer) buffer).rewind();
			// The rewind before this line sets the position to 0, because append indexes from the
			// position that read advanced. The rewind after it readies the buffer for the next
			// read.
			appendable.append(buffer, 0, read);
			((Buffer) buffer).rewind();
		} while (true);
		return request;
	}

	public Object b() throws IOException {
		return execute();
	}
}
