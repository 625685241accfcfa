/*
 * Opens HTTP connections for URLs, either directly or through a given proxy, by casting what
 * URL.openConnection returns to HttpURLConnection.
 */
package com.alterel.filter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

final class DefaultConnectionFactory implements HttpRequest.c {
    @Override
    public HttpURLConnection a(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    @Override
    public HttpURLConnection a(URL url, Proxy proxy) throws IOException {
        return (HttpURLConnection) url.openConnection(proxy);
    }
}
