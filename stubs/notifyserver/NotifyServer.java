package notifyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the vendor's notice server, on this machine. POST /info/right/notify takes the
 * app's form (gaid, appid, operate, sign) and checks the sign as the app makes it: the MD5, in
 * upper-case hex, of the Base64 of "key=value" pairs sorted by key, joined by "&", then "&" and
 * the app's secret. A notice that is signed so is kept and answered {"code":200}, any other
 * {"code":403}.
 */
public class NotifyServer {
    private final String secret;
    private final List<Map<String, String>> notices = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private HttpServer server;

    public NotifyServer(String secret) {
        this.secret = secret;
    }

    /** The signed notices received, oldest first. */
    public List<Map<String, String>> getNotices() {
        return notices;
    }

    /** Listens on a free port of the loopback address and returns its http URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/info/right/notify", this::handle);
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new TreeMap<String, String>();
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String sign = form.remove("sign");
        boolean signed = sign != null && sign.equals(sign(form));
        if (signed) {
            notices.add(form);
        }
        byte[] reply = ("{\"code\":" + (signed ? 200 : 403) + "}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        exchange.close();
    }

    private String sign(Map<String, String> sorted) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append('&').append(secret);
        try {
            byte[] base64 = Base64.getEncoder().encode(text.toString().getBytes(StandardCharsets.UTF_8));
            byte[] digest = MessageDigest.getInstance("MD5").digest(base64);
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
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
