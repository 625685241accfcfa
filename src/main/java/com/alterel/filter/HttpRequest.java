package com.alterel.filter;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * The filter update's HTTP GET: one URL, its response code, and its body copied into a file or a
 * stream. The copies run as the operations of this package (CopyStreamTask, CopyCharsTask,
 * WriteStreamTask ...); a failed copy throws UncheckedIOException.
 */
class HttpRequest {
    /** Buffer size of the copies. */
    final int T = 8192;

    private final URL url;
    private final c factory = new DefaultConnectionFactory();
    private HttpURLConnection connection;

    HttpRequest(String url) throws IOException {
        this.url = new URL(url);
    }

    /** Opens connections. */
    interface c {
        HttpURLConnection a(URL url) throws IOException;

        HttpURLConnection a(URL url, Proxy proxy) throws IOException;
    }

    /** An operation that closes its stream after it ran (close errors ignored when asked). */
    abstract static class b_2 {
        private final Closeable closeable;
        private final boolean ignoreCloseError;

        b_2(Closeable closeable, boolean ignoreCloseError) {
            this.closeable = closeable;
            this.ignoreCloseError = ignoreCloseError;
        }

        protected abstract Object b() throws IOException;

        final Object call() {
            try {
                return b();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                try {
                    closeable.close();
                } catch (IOException e) {
                    if (!ignoreCloseError) {
                        throw new UncheckedIOException(e);
                    }
                }
            }
        }
    }

    /** An operation that flushes its target after it ran. */
    abstract static class d {
        final Flushable flushable;

        d(Flushable flushable) {
            this.flushable = flushable;
        }

        protected abstract Object b() throws IOException;
    }

    private HttpURLConnection connection() throws IOException {
        if (connection == null) {
            connection = factory.a(url);
        }
        return connection;
    }

    int code() throws IOException {
        return connection().getResponseCode();
    }

    /** Copies the body into output, closing the body. */
    HttpRequest a(OutputStream output) {
        try {
            InputStream body = connection().getInputStream();
            return (HttpRequest) new CopyStreamTask(this, body, true, body, output).call();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Copies reader into writer, closing the reader. */
    HttpRequest a(Reader reader, Writer writer) {
        return (HttpRequest) new CopyCharsTask(this, reader, true, reader, writer).call();
    }

    /** Writes the body into file. */
    HttpRequest receive(File file) throws IOException {
        OutputStream output = new BufferedOutputStream(new FileOutputStream(file));
        return (HttpRequest) new WriteStreamTask(this, output, false, output).call();
    }
}
