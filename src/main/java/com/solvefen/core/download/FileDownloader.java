/*
 * Downloads a URL into a local file and reports begin, progress and end to a DownloadListener.
 * download opens the output file, sends event 1, runs fetchUrl, and ends with event 3 carrying the
 * result code, byte count and error message. fetchUrl streams 8 KB chunks into a DownloadSink,
 * which writes each one to the file. The sink returns -1000 to continue or another code to stop,
 * for example when the shared cancel flag is set.
 */
package com.solvefen.core.download;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

public class FileDownloader extends DownloadBase {

    // Returns -1000 on success, -1011 for an unknown host, -1010 for other failures,
    // or the sink's result when it stops the download.
    protected int fetchUrl(String urlName, DownloadSink dh, Object param) {
        InputStream urlStream = null;

        try {
            URL url = new URL(urlName);

            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(55000);
            conn.setReadTimeout(55000);
            conn.setUseCaches(false);

            conn.connect();

            // Only HTTP connections have a status to check; a status of 400 or above fails with
            // -1010 before any bytes are read.
            if (conn instanceof HttpURLConnection) {
                int respCode = ((HttpURLConnection) conn).getResponseCode();
                if (respCode >= 400) {
                    return -1010;
                }
            }

            urlStream = conn.getInputStream();

            int readed;
            byte[] buf = new byte[8192];
            int result;
            while ((readed = urlStream.read(buf)) > 0) {
                if ((result = dh.write(buf, readed)) != -1000) {
                    return result;
                }
                // Progress is reported before the chunk is counted, so the event after the first
                // 8192-byte read carries 0 and the total lags by one chunk.
                listener.onEvent(2, result,
                        downloadedBytes, null);
                downloadedBytes += readed;
            }

        } catch (UnknownHostException un) {
            // The message is kept so download can pass it to the listener with the end event.
            errorMessage = un.getMessage();
            return -1011;
        } catch (Exception e) {
            errorMessage = e.getMessage();
            return -1010;
        } finally {
            if (null != urlStream) {
                try {
                    urlStream.close();
                    urlStream = null;
                } catch (IOException e) {
                }
            }
        }

        return -1000;
    }

    public void download(String urlName, String path,
            DownloadListener listener, Object param) {
        this.url = urlName;
        this.filePath = path;
        this.listener = listener;

        FileOutputStream fileoutputstream = null;
        try {

            // The file is created first, so an unwritable path ends with code 1018 and no begin
            // event is sent.
            fileoutputstream = new FileOutputStream(filePath);
            DownloadSink sink = new DownloadSink(fileoutputstream);

            listener.onEvent(1, -1000,
                    0, null);
            NetLogger.getInstance().log(url);
            int result = fetchUrl(urlName, sink, param);

            listener.onEvent(3, result, downloadedBytes,
                    this.errorMessage);
        } catch (FileNotFoundException filenotfoundexception) {
            listener.onEvent(3,
                    1018, downloadedBytes, null);
            filenotfoundexception.printStackTrace();
            NetLogger.getInstance().log(
                    " download exception " + filenotfoundexception.getMessage());
        } catch (Exception e) {
            listener.onEvent(3, 1017,
                    downloadedBytes, null);
        } finally {
            if (null != fileoutputstream) {
                try {
                    fileoutputstream.close();
                    fileoutputstream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected class DownloadSink {

        FileOutputStream output;

        public DownloadSink(FileOutputStream output) {
            super();
            this.output = output;
        }

        // -1006 on a write error, -1002 when cancelled, otherwise -1000
        public int write(byte[] buf, int len) {
            if (null != output) {
                try {
                    output.write(buf, 0, len);
                } catch (IOException e) {
                    return -1006;
                }
            }

            // Cancellation is checked after the write, so the chunk just read is still saved to
            // the file before -1002 stops the loop.
            if (isCancelled())
                return -1002;

            return -1000;
        }

    }

}
