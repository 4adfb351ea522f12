package updateserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the vendor's update server, which can't be had here. GET
 * /upgrade/getUpgradeProfile answers from a profiles file keyed by model ("MODEL.version=...",
 * with dispVer, title, description lines split by '|', releaseTime, force and rom): an unknown
 * model gets 404, a box that has the newest version a profile that is not ready, an older one a
 * ready profile whose pkgUrl is this server's /rom/ path. GET /rom/NAME serves the files of the
 * ROM folder with their Content-Length.
 * <p>
 * By hand: java -cp CLASSPATH updateserver.UpdateServer PORT PROFILES_FILE ROM_FOLDER
 */
public class UpdateServer {
    private final HttpServer server;
    private final Properties profiles = new Properties();
    private final File romDir;

    public UpdateServer(int port, File profilesFile, File romDir) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(profilesFile), "UTF-8");
        try {
            profiles.load(reader);
        } finally {
            reader.close();
        }
        this.romDir = romDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/upgrade/getUpgradeProfile", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answerProfile(exchange);
            }
        });
        server.createContext("/rom/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serveRom(exchange);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answerProfile(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String model = query.get("model");
        String newest = model == null ? null : profiles.getProperty(model + ".version");
        if (newest == null) {
            send(exchange, 404, "no profile for this model".getBytes("UTF-8"));
            return;
        }
        String installed = query.get("version");
        Map<String, Object> profile = new LinkedHashMap<String, Object>();
        profile.put("version", newest);
        profile.put("dispVer", profiles.getProperty(model + ".dispVer", newest));
        profile.put("title", profiles.getProperty(model + ".title", ""));
        profile.put("description", Arrays.asList(profiles.getProperty(model + ".description", "").split("\\|")));
        profile.put("releaseTime", profiles.getProperty(model + ".releaseTime", ""));
        profile.put("force", Boolean.parseBoolean(profiles.getProperty(model + ".force", "false")));
        profile.put("pkgUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/rom/"
                + profiles.getProperty(model + ".rom", ""));
        profile.put("ready", installed == null || compareVersions(installed, newest) < 0);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, 200, new Gson().toJson(profile).getBytes("UTF-8"));
    }

    /**
     * Compares dotted versions part by part as numbers: "1.10" is newer than "1.9".
     */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong("0" + x[i].replaceAll("\\D", "")) : 0;
            long q = i < y.length ? Long.parseLong("0" + y[i].replaceAll("\\D", "")) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private void serveRom(HttpExchange exchange) throws IOException {
        File rom = new File(romDir, new File(exchange.getRequestURI().getPath()).getName());
        if (!rom.isFile()) {
            send(exchange, 404, "no such ROM".getBytes("UTF-8"));
            return;
        }
        exchange.sendResponseHeaders(200, rom.length());
        InputStream in = new FileInputStream(rom);
        OutputStream out = exchange.getResponseBody();
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        server.start();
        System.out.println("update server on 127.0.0.1:" + args[0]);
    }
}
