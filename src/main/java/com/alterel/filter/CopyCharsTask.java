/*
 * Copies all characters from a reader to a writer through a buffer of request.T chars, then
 * returns the same request it holds.
 */
package com.alterel.filter;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

class CopyCharsTask extends HttpRequest.b_2 {

	final HttpRequest request;

	final Reader reader;

	final Writer writer;

	CopyCharsTask(HttpRequest request, Closeable closeable,
			boolean closeFlag, Reader reader, Writer writer) {
		super(closeable, closeFlag);
		this.request = request;
		this.reader = reader;
		this.writer = writer;
	}

	public HttpRequest execute() throws IOException {
		char buffer[] = new char[request.T];
		int read;
		do {
			read = reader.read(buffer);
			if (read == -1) {
				break;
			}
			// Writes only the count just read, so a short last chunk adds no stale characters.
			writer.write(buffer, 0, read);
		} while (true);
		return request;
	}

	public Object b() throws IOException {
		return execute();
	}
}
