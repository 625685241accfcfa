package cleancloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

/**
 * Stand-in for the cleaning cloud's query server, on this machine. It speaks the engine's wire
 * format: a request is a 35-byte head and one 16-byte key per item, XORed from byte 8 with the
 * client's key and signed with a CRC32; the answer is a JSON object {"s": [one entry per item]}
 * XORed with the client's secret. /ads answers folder keys from the folder table, /aps package
 * keys from the package table. Both tables start empty; a try or a test fills them.
 */
public class CleanCloudServer {
    private static final int HEAD_LENGTH = 34;
    private static final int KEY_LENGTH = 16;

    private final byte[] key;
    private final byte[] secret;
    private final Map<String, JSONObject> folders = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, JSONObject> packages = new ConcurrentHashMap<String, JSONObject>();
    private HttpServer server;

    public CleanCloudServer(String key, String secret) {
        this.key = key.getBytes(StandardCharsets.UTF_8);
        this.secret = secret.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The folder with this key belongs to an app (type 2) with this label, in folder group dirId,
     * with its clean type (1 app cache) and the keys of the packages it belongs to.
     */
    public void addFolder(String keyHex, int type, String label, int dirId, int cleanType,
            String... packageKeys) throws JSONException {
        JSONArray packages = new JSONArray();
        for (String packageKey : packageKeys) {
            packages.put(packageKey);
        }
        JSONObject entry = new JSONObject().put("r", type).put("i", dirId).put("c", cleanType)
                .put("p", packages);
        if (label != null) {
            entry.put("n", label);
        }
        folders.put(keyHex.toLowerCase(Locale.US), entry);
    }

    /** The package with this key leaves these folders. */
    public void addPackage(String keyHex, int id, String... dirs) throws JSONException {
        JSONArray list = new JSONArray();
        for (String dir : dirs) {
            list.put(dir);
        }
        packages.put(keyHex.toLowerCase(Locale.US), new JSONObject().put("i", id).put("d", list));
    }

    /** Listens on a free port of the loopback address and returns "host:port". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ads", new Answer(folders));
        server.createContext("/aps", new Answer(packages));
        server.start();
        return server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static void xor(byte[] data, int offset, byte[] with) {
        for (int i = offset, k = 0; i < data.length; i++, k = (k + 1) % with.length) {
            data[i] ^= with[k];
        }
    }

    private static int readIntLe(byte[] data, int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8
                | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
    }

    private class Answer implements HttpHandler {
        private final Map<String, JSONObject> table;

        Answer(Map<String, JSONObject> table) {
            this.table = table;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] packet = readAll(exchange.getRequestBody());
            byte[] reply = answer(packet);
            if (reply == null) {
                exchange.sendResponseHeaders(400, -1);
            } else {
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
            exchange.close();
        }

        /** Null for a packet that is cut short or not signed with the client's key. */
        private byte[] answer(byte[] packet) {
            if (packet.length < HEAD_LENGTH + 1) {
                return null;
            }
            CRC32 crc = new CRC32();
            crc.update(packet, 6, packet.length - 6);
            crc.update(key);
            if ((int) crc.getValue() != readIntLe(packet, 2)) {
                return null;
            }
            xor(packet, 8, key);
            int count = packet[HEAD_LENGTH] & 0xff;
            if (packet.length < HEAD_LENGTH + 1 + count * KEY_LENGTH) {
                return null;
            }
            JSONArray entries = new JSONArray();
            for (int i = 0; i < count; i++) {
                StringBuilder hex = new StringBuilder();
                for (int b = 0; b < KEY_LENGTH; b++) {
                    hex.append(String.format(Locale.US, "%02x", packet[HEAD_LENGTH + 1 + i * KEY_LENGTH + b] & 0xff));
                }
                JSONObject entry = table.get(hex.toString());
                entries.put(entry != null ? entry : new JSONObject());
            }
            byte[] text;
            try {
                text = new JSONObject().put("s", entries).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                return null;
            }
            xor(text, 0, secret);
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            data.write(buffer, 0, n);
        }
        return data.toByteArray();
    }
}
