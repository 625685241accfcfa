/*
 * Subclasses supply the codec: buildRequestBody encodes the queried items and parseResponse writes
 * the decoded answer back into them, both given the one CloudRequestHeader that setAuthInfo fills.
 * query checks that querying is allowed, encodes once and rebuilds the URL list on every call. It
 * then tries the URLs in order, recording each attempt and the whole query in the statistics
 * helper. post maps each HTTP or I/O outcome to an error code from -2 to -5, with 0 for success.
 * The language from setLanguage travels as the l parameter of every URL.
 */
package com.alterel.cleancloud.core.base;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alterel.cleancloud.CleanCloudConfig;
import com.alterel.cleancloud.core.common.CloudRequestHeader;
import com.alterel.cleancloud.core.common.NetStatistics;
import com.alterel.cleancloud.core.util.UrlRotator;
import com.alterel.prefs.AppPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * One kind of cleaning-cloud query: the request body goes by POST to the query hosts in turn
 * until one answers, and the answer is parsed into the queried items. The hosts in the code are
 * placeholders; the engine setting {@value #KEY_CLOUD_SERVER} (host[:port], this machine by
 * default) names the server that answers.
 */
public abstract class CloudRequest {
    public static final String KEY_CLOUD_SERVER = "cloud_server";
    private static final String DEFAULT_CLOUD_SERVER = "127.0.0.1:8077";
    /**
     * Used for both the connect and the read timeout, so a host that never answers costs up to 15
     * s to connect plus up to 15 s per blocked read before the next URL is tried.
     */
    private static final int TIMEOUT_MS = 15000;

    protected final Context context;
    protected final CleanCloudConfig config;
    private final String[] hosts;
    private final String[] backupHosts;
    private final CloudRequestHeader header = new CloudRequestHeader();
    private final NetQueryStatisticsHelper statistics = new NetQueryStatisticsHelper();
    private final DnsCache dnsCache = new DnsCache();
    /**
     * Volatile so a language set on one thread is seen by the next getUrls on another.
     */
    private volatile String language = "en";

    public CloudRequest(Context context, CleanCloudConfig config, String[] hosts, String[] backupHosts) {
        this.context = context;
        this.config = config;
        this.hosts = hosts;
        this.backupHosts = backupHosts;
        // Statistics are collected only in the international build, and the choice is fixed when
        // the object is built.
        statistics.setEnabled(isAlternateMode());
    }

    protected abstract boolean parseResponse(CloudRequestHeader header, Collection list, CloudResponse.QueryResult result);

    protected abstract byte[] buildRequestBody(CloudRequestHeader header, Collection list, Object payload);

    public void setQueryType(int type) {
        statistics.setQueryType(type);
    }

    /** The international servers and data. */
    public boolean isAlternateMode() {
        return config.isInternational();
    }

    /** The channel goes in the header, the key encodes requests and the secret decodes answers. */
    public boolean setAuthInfo(short channel, String key, String secret) {
        return header.setVersionAndNames(channel, key, secret);
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public NetStatistics getStatistics() {
        return statistics.getStatistics();
    }

    public void resetStatistics() {
        statistics.resetStatistics();
    }

    /** Resolves the server's host ahead of the first query. */
    public boolean preload(String path, int regionId) {
        // Only the first URL's host is resolved, and since every URL is rewritten onto the
        // configured server, that is the server's host.
        String host = Uri.parse(getUrls()[0]).getHost();
        // Any cached address other than the string "Unknown Host" counts as resolved.
        return !"Unknown Host".equals(dnsCache.getCachedAddress(host));
    }

    /**
     * False when network access is off or there is no network, when nothing could be sent, or
     * when no host answered; the items then keep their local answers.
     */
    public boolean query(Collection list, Object payload) {
        // Returning here, before the body is built, leaves every counter untouched when querying
        // is off or there is no network.
        if (list == null || list.isEmpty() || !config.isQueryEnabled()
                || !CloudResponse.isNetworkAvailable(context)) {
            return false;
        }
        byte[] body = buildRequestBody(header, list, payload);
        if (body == null) {
            return false;
        }
        String[] urls = getUrls();
        long start = SystemClock.uptimeMillis();
        ArrayList failed = null;
        CloudResponse.QueryResult result = null;
        // queryCount counts calls that reached the network, and requestCount counts each URL
        // tried. Example: the first two URLs fail and the third answers, adding 1 and 3.
        getStatistics().queryCount++;
        for (int i = 0; i < urls.length; i++) {
            getStatistics().requestCount++;
            result = post(urls[i], body);
            // The list returned replaces failed and is handed back on the next attempt, so the
            // helper can gather failures across URLs; the last URL is flagged as final.
            failed = statistics.recordResult(i == urls.length - 1, body.length, result, failed);
            // Stops at the first success; if every URL fails, result holds the last attempt's
            // error.
            if (result.errorCode == 0) {
                break;
            }
        }
        statistics.recordQuery(config, true, start, body.length, failed, result);
        // The answer is parsed only after a successful POST, and a parse failure also makes the
        // query return false.
        return result.errorCode == 0 && parseResponse(header, list, result);
    }

    /** The hosts in rotation, then the backup hosts, each on the configured server. */
    private String[] getUrls() {
        // The setting is read on every call, so a changed server takes effect on the next query
        // without rebuilding this object.
        String server = AppPreferences.getInstance(context).getStringValue(KEY_CLOUD_SERVER);
        if (TextUtils.isEmpty(server)) {
            server = DEFAULT_CLOUD_SERVER;
        }
        // LinkedHashSet keeps the order while dropping duplicates: every URL is put on the same
        // server, so hosts sharing a path collapse into one attempt. Example: two hosts and one
        // backup, all with path /q, give a single URL.
        LinkedHashSet<String> urls = new LinkedHashSet<String>();
        UrlRotator rotator = new UrlRotator(hosts);
        for (int i = 0; i < hosts.length; i++) {
            urls.add(onServer(server, rotator.getUrl(i)));
        }
        for (String host : backupHosts) {
            urls.add(onServer(server, host));
        }
        return urls.toArray(new String[urls.size()]);
    }

    private String onServer(String server, String url) {
        return "http://" + server + Uri.parse(url).getPath() + "?l=" + Uri.encode(language);
    }

    private CloudResponse.QueryResult post(String url, byte[] body) {
        CloudResponse.QueryResult result = new CloudResponse.QueryResult();
        HttpURLConnection connection = null;
        try {
            // A new connection is opened for each attempt, and the finally block disconnects it
            // whatever the outcome.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // The body is opaque bytes from buildRequestBody, so it goes as octet-stream.
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            result.responseCode = connection.getResponseCode();
            // Any status other than 200 becomes error -2 without reading the body; responseCode
            // keeps the status for the statistics.
            if (result.responseCode != HttpURLConnection.HTTP_OK) {
                result.errorCode = -2;
                return result;
            }
            // HttpURLConnection gives -1 when the server sends no length; the body is read to the
            // end either way.
            result.contentLength = connection.getContentLength();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                data.write(buffer, 0, n);
            }
            in.close();
            result.responseData = data.toByteArray();
            // data and responseData refer to the same array here.
            result.data = result.responseData;
            // An empty 200 answer counts as failure -5, so query moves on to the next URL.
            if (result.data.length == 0) {
                result.errorCode = -5;
            }
        } catch (SocketTimeoutException e) {
            result.errorCode = -4;
            result.errorMessage = e.toString();
        } catch (IOException e) {
            result.errorCode = -3;
            result.errorMessage = e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
