// Stand-in for every outside server the app calls (Google Places web service, the Google Maps
// stop and transit pages, the collaboration server busapp.example and the data server
// api.transit.example): one JDK HttpServer on 127.0.0.1 that serves them all by path.
package stubserver;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes:
 * <pre>
 * GET  /maps/api/place/search/json   Places nearby search      ({@link Places#search})
 * GET  /maps/api/place/details/json  Places details            ({@link Places#details})
 * GET  /?cid=N                       a stop's page             ({@link Places#stopPage})
 * GET  /maps/transit?cid=N           the stop's transit page   ({@link Places#transitPage})
 * POST /servicoApp/contribuir.php    collaboration server      ({@link Collaboration#handle})
 * POST /service_new.php              data updates server       ({@link DataUpdates#handle})
 * </pre>
 * Data files are read from stubs/server/data (found from the working directory upwards, or
 * from the system property "stubserver.data").
 */
public class StubServer {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Places places;
    private final Collaboration collaboration = new Collaboration();
    private final DataUpdates updates;
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());

    private StubServer(File dataDir) throws IOException {
        places = new Places(new File(dataDir, "stops.json"));
        updates = new DataUpdates(new File(dataDir, "updates.json"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1 on a free port, with the default data files. */
    public static StubServer start() {
        return start(dataDir());
    }

    public static StubServer start(File dataDir) {
        try {
            return new StubServer(dataDir);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Sends every HttpRequest to this server. */
    public void routeAllHttp() {
        routeAllHttp(port());
    }

    /**
     * Makes HttpRequest send EVERY request, whatever its scheme and host, to
     * http://127.0.0.1:port with the same path and query.
     */
    public static void routeAllHttp(final int port) {
        HttpRequest.setConnectionFactory(new HttpRequest.ConnectionFactory() {
            @Override
            public HttpURLConnection create(URL url) throws IOException {
                String file = url.getFile().startsWith("/") ? url.getFile() : "/" + url.getFile();
                URL local = new URL("http", "127.0.0.1", port, file);
                return (HttpURLConnection) local.openConnection(Proxy.NO_PROXY);
            }

            @Override
            public HttpURLConnection create(URL url, Proxy proxy) throws IOException {
                return create(url);
            }
        });
    }

    /** Gives HttpRequest its normal connections back. */
    public static void unrouteAllHttp() {
        HttpRequest.setConnectionFactory(null);
    }

    // ---- what tests can inspect or change ----

    /** Contributions recorded by contribuir.php (acao=contribuir), oldest first. */
    public List<Collaboration.Contribution> contributions() {
        return collaboration.contributions();
    }

    /** Contributors registered by contribuir.php (acao=autenticar), in order of registration. */
    public List<Collaboration.Contributor> contributors() {
        return collaboration.contributors();
    }

    /** Serves the update rows of this file (same shape as data/updates.json) from now on. */
    public void setUpdatesFile(File updatesJson) {
        updates.load(updatesJson);
    }

    /** Serves these update rows (JSON text shaped like data/updates.json) from now on. */
    public void setUpdates(String updatesJson) {
        updates.set(updatesJson);
    }

    /** The form params of the last data request (service_new.php), or null if none came. */
    public Map<String, String> lastUpdateRequest() {
        return updates.lastRequest();
    }

    /** The clock whose local time decides the departures on transit pages. */
    public void setClock(Clock clock) {
        places.setClock(clock);
    }

    /** "METHOD path?query" of every request served, oldest first. */
    public List<String> requestLog() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    // ---- HTTP plumbing ----

    /** One answer: status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final String body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object o) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o));
        }

        static Reply html(int status, String html) {
            return new Reply(status, "text/html; charset=utf-8", html);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            requestLog.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            Map<String, String> params = parseForm(query);
            params.putAll(parseForm(new String(readAll(ex.getRequestBody()), UTF8)));
            reply = route(path, params);
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain; charset=utf-8", "stub server error: " + e);
        }
        byte[] bytes = reply.body.getBytes(UTF8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(String path, Map<String, String> params) {
        switch (path) {
            case "/maps/api/place/search/json":
                return places.search(params);
            case "/maps/api/place/details/json":
                return places.details(params);
            case "/maps/transit":
                return places.transitPage(params);
            case "/servicoApp/contribuir.php":
                return collaboration.handle(params);
            case "/service_new.php":
                return updates.handle(params);
            default:
                if (path.equals("/") && params.containsKey("cid")) return places.stopPage(params);
                return Reply.html(404, "<html><body><h1>404 Not Found</h1><p>"
                        + Places.escape(path) + "</p></body></html>");
        }
    }

    /** Decodes "a=1&b=x+y" (URL-encoded UTF-8) into an ordered map; later keys win. */
    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String readFile(File f) {
        try (InputStream in = new java.io.FileInputStream(f)) {
            return new String(readAll(in), UTF8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
    }

    /** stubs/server/data: the "stubserver.data" property, else found upwards from cwd or classes. */
    static File dataDir() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null) return new File(prop);
        List<File> starts = new ArrayList<>();
        starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            starts.add(new File(StubServer.class.getProtectionDomain().getCodeSource()
                    .getLocation().toURI()).getAbsoluteFile());
        } catch (URISyntaxException | RuntimeException ignored) {
            // no code source: rely on the working directory
        }
        for (File start : starts) {
            for (File dir = start; dir != null; dir = dir.getParentFile()) {
                File data = new File(dir, "stubs/server/data");
                if (new File(data, "stops.json").isFile()) return data;
            }
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dstubserver.data=DIR");
    }
}
