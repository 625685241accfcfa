/*
 * Copies all bytes from an input stream to an output stream through a request.T-byte buffer, then
 * returns the same request.
 */
package com.alterel.filter;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class CopyStreamTask extends HttpRequest.b_2 {

	final HttpRequest request;

	final InputStream input;

	final OutputStream output;

	CopyStreamTask(HttpRequest request, Closeable closeable, boolean closeFlag,
			InputStream input, OutputStream output) {
		super(closeable, closeFlag);
		this.request = request;
		this.input = input;
		this.output = output;
	}

	public HttpRequest execute() throws IOException {
		byte buffer[] = new byte[request.T];
		int read;
		do {
			read = input.read(buffer);
			if (read == -1) {
				break;
			}
			// With a 4-byte buffer and 6 input bytes, reads return 4, 2, then -1, so the writes
			// take 4 bytes and then 2.
			output.write(buffer, 0, read);
		} while (true);
		return request;
	}

	public Object b() throws IOException {
		return execute();
	}
}
