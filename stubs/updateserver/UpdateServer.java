package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the engine's update and cloud-config server, on this machine. It serves the files
 * of a folder that a try or a test fills (data files, the cloud config
 * config/sdk_cloud_config[_en].ini, the filter rules filter/filter_rules.ini) and builds the
 * update's lists from what the folder holds when they are asked for: the versions file
 * (.../getversions.php, JSON), the version INI (data/version_data[_en].ini) and the info INI
 * (data/data_info.ini), with the sizes and MD5s of the files as they are then.
 */
public class UpdateServer {
    private static final String INFO_INI = "data/data_info.ini";
    private static final String CLOUD_CONFIG = "config/sdk_cloud_config";

    private final File root;
    /** Per data file id: its version and its path in the folder. */
    private final Map<String, String[]> files = new ConcurrentHashMap<String, String[]>();
    private volatile String dataVersion = "1";
    private HttpServer server;

    public UpdateServer(File root) {
        this.root = root;
    }

    /** The version of the whole data set that the version INI announces. */
    public void setDataVersion(String version) {
        dataVersion = version;
    }

    /** Offers the file at path (inside the folder) as data file fileId in this version. */
    public void addFile(String fileId, String version, String path) {
        files.put(fileId, new String[] {version, path});
    }

    /** Listens on a free port of the loopback address and returns "host:port". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new Answer());
        server.start();
        return server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String versions() throws JSONException, IOException {
        JSONObject versions = new JSONObject().put("data", dataVersion);
        for (String suffix : new String[] {".ini", "_en.ini"}) {
            File config = new File(root, CLOUD_CONFIG + suffix);
            if (config.isFile()) {
                versions.put("SDKCloudConfig", md5(Files.readAllBytes(config.toPath())));
            }
        }
        return versions.toString();
    }

    private String infoIni() throws IOException {
        StringBuilder ini = new StringBuilder("[global]\ndescription=data ")
                .append(dataVersion).append('\n');
        for (Map.Entry<String, String[]> file : files.entrySet()) {
            byte[] content = Files.readAllBytes(new File(root, file.getValue()[1]).toPath());
            ini.append('[').append(file.getKey()).append("]\npath=").append(file.getValue()[1])
                    .append("\nsize=").append(content.length)
                    .append("\nmd5=").append(md5(content)).append('\n');
        }
        return ini.toString();
    }

    private String versionIni() throws IOException {
        byte[] info = infoIni().getBytes(StandardCharsets.UTF_8);
        StringBuilder ini = new StringBuilder("[version]\ndata=").append(dataVersion)
                .append("\ndata_switch=2\n");
        for (Map.Entry<String, String[]> file : files.entrySet()) {
            ini.append(file.getKey()).append('=').append(file.getValue()[0]).append('\n');
        }
        return ini.append("[info]\npath=").append(INFO_INI).append("\nsize=").append(info.length)
                .append("\nmd5=").append(md5(info)).append('\n').toString();
    }

    private static String md5(byte[] content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private class Answer implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body = null;
            try {
                if (path.endsWith("getversions.php")) {
                    body = versions().getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("data/version_data")) {
                    body = versionIni().getBytes(StandardCharsets.UTF_8);
                } else if (path.equals(INFO_INI)) {
                    body = infoIni().getBytes(StandardCharsets.UTF_8);
                } else if (!path.contains("..") && new File(root, path).isFile()) {
                    body = Files.readAllBytes(new File(root, path).toPath());
                }
            } catch (JSONException e) {
                body = null;
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
            }
            exchange.close();
        }
    }
}
