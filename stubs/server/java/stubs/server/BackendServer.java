/*
 * Stand-in server for the app's back end.
 *
 * One HTTP server on localhost (the JDK's com.sun.net.httpserver) answers every back end the app
 * talks to. The app's config lists each API label of ApiConfig at http://localhost:PORT/<label>,
 * so the first path segment of a request names the API, and the rest is the path of the app's
 * service interface. Routes (method, label, path pattern) are registered by the *Api classes;
 * the data comes from the Store. Unknown paths get a 404 JSON answer.
 *
 * The same routes are also served over HTTPS on localhost:8443 (TLS_PORT), for the link service
 * (Branch), whose SDK speaks HTTPS only. Its certificate, for localhost, is made with the JDK's
 * keytool at the first start; a client trusts it through trustedTls(). Both sides take TLS from the
 * default security provider (Conscrypt under Robolectric).
 *
 * Start it with BackendServer.start() (port 8089) or start(port), stop it with stop(); from a
 * shell, run main with stubs/server/data on the class path.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class BackendServer {

    public static final int DEFAULT_PORT = 8089;
    /** The HTTPS port when the server runs on DEFAULT_PORT (else a free one). */
    public static final int TLS_PORT = 8443;
    private static final char[] KEYSTORE_PASSWORD = "stand-in".toCharArray();
    /** The server's key and certificate, made once for the process. */
    private static KeyStore sKeys;

    private static BackendServer sRunning;

    private final HttpServer mHttp;
    private final HttpsServer mHttps;
    private final ExecutorService mExecutor;
    private final String mBaseUrl;
    private final Store mStore;
    private final List<Route> mRoutes = new ArrayList<>();

    /** Starts the server on localhost:8089, or returns the one already running. */
    public static synchronized BackendServer start() {
        return start(DEFAULT_PORT);
    }

    /** Starts the server on localhost:port (0 picks a free port), or returns the one already running. */
    public static synchronized BackendServer start(int port) {
        if (sRunning == null) {
            try {
                sRunning = new BackendServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot start the stand-in server on port " + port, e);
            }
        }
        return sRunning;
    }

    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.mHttp.stop(0);
            sRunning.mHttps.stop(0);
            sRunning.mExecutor.shutdownNow();
            sRunning = null;
        }
    }

    /** Runs the server until the process ends. Argument: the port, 8089 when absent. */
    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in back end at " + server.getBaseUrl() + " (config: " + server.getBaseUrl()
                + "/config/api/v1/one-app/config.json)");
    }

    private BackendServer(int port) throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mBaseUrl = "http://localhost:" + mHttp.getAddress().getPort();
        mStore = new Store(mBaseUrl);
        ConfigApi.register(this);
        StatsApi.register(this);
        ContentApi.register(this);
        UserApi.register(this);
        TvGuideApi.register(this);
        ImagesApi.register(this);
        ArticleApi.register(this);
        VideoApi.register(this);
        LadderStatsApi.register(this);
        AccountApi.register(this);
        MatchCentreApi.register(this);
        SocialApi.register(this);
        BranchApi.register(this);
        mHttp.createContext("/", this::handle);
        mExecutor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        mHttp.setExecutor(mExecutor);
        mHttp.start();
        mHttps = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port == DEFAULT_PORT ? TLS_PORT : 0), 0);
        try {
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys(), KEYSTORE_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            mHttps.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        mHttps.createContext("/", this::handle);
        mHttps.setExecutor(mExecutor);
        mHttps.start();
    }

    /** A TLS context that trusts this server's certificate, for the clients of its HTTPS side. */
    public static SSLContext trustedTls() {
        try {
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("stand-in", keys().getCertificate("localhost"));
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trusted);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trustManagers.getTrustManagers(), null);
            return tls;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the server's key and self-signed certificate for localhost with the JDK's keytool. */
    private static synchronized KeyStore keys() throws IOException, GeneralSecurityException {
        if (sKeys == null) {
            File file = File.createTempFile("stand-in-server", ".p12");
            file.delete();
            try {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", new String(KEYSTORE_PASSWORD),
                        "-alias", "localhost", "-keyalg", "EC", "-dname", "CN=localhost",
                        "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "3650")
                        .redirectErrorStream(true).start();
                keytool.getInputStream().readAllBytes();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool could not make the server's certificate");
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(file)) {
                    keys.load(in, KEYSTORE_PASSWORD);
                }
                sKeys = keys;
            } catch (InterruptedException e) {
                throw new IOException(e);
            } finally {
                file.delete();
            }
        }
        return sKeys;
    }

    /** http://localhost:PORT, without a trailing slash. */
    public String getBaseUrl() {
        return mBaseUrl;
    }

    public int getPort() {
        return mHttp.getAddress().getPort();
    }

    public Store getStore() {
        return mStore;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Routes
    //------------------------------------------------------------------------------------------------------------------

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /**
     * Adds a route. The pattern is the path after the label; "{name}" matches one path segment,
     * "{name*}" one or more segments. Matrix parameters (";key=value" after the path) and the
     * query are not part of the pattern.
     */
    void route(String method, String label, String pattern, Handler handler) {
        mRoutes.add(new Route(method, label, pattern, handler));
    }

    private static final class Route {
        final String method;
        final String label;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String label, String pattern, Handler handler) {
            this.method = method;
            this.label = label;
            this.handler = handler;
            StringBuilder regex = new StringBuilder();
            Matcher matcher = Pattern.compile("\\{(\\w+)(\\*?)}").matcher(pattern);
            int last = 0;
            while (matcher.find()) {
                regex.append(Pattern.quote(pattern.substring(last, matcher.start())));
                regex.append(matcher.group(2).isEmpty() ? "([^/]+)" : "(.+)");
                names.add(matcher.group(1));
                last = matcher.end();
            }
            regex.append(Pattern.quote(pattern.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange, mStore);
            reply = Reply.notFound("No route for " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            for (Route route : mRoutes) {
                if (!route.method.equals(request.method) || !route.label.equals(request.label)) {
                    continue;
                }
                Matcher matcher = route.pattern.matcher(request.path);
                if (matcher.matches()) {
                    for (int i = 0; i < route.names.size(); i++) {
                        request.params.put(route.names.get(i), matcher.group(i + 1));
                    }
                    // A handler that answers only some requests of its path gives null for the others.
                    Reply answer = route.handler.handle(request);
                    if (answer != null) {
                        reply = answer;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Store.obj("status", 500, "message", "500 " + e));
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // Request and reply
    //------------------------------------------------------------------------------------------------------------------

    /** One request: label, path after it, path parameters, matrix parameters, query and body. */
    public static final class Request {
        public final String method;
        public final String label;
        /** The decoded path after the label, without matrix parameters, e.g. "/3.0/api/scores/live.json". */
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, List<String>> matrix = new LinkedHashMap<>();
        public final Map<String, List<String>> query = new LinkedHashMap<>();
        public final String body;
        public final Store store;

        Request(HttpExchange exchange, Store store) throws IOException {
            this.store = store;
            method = exchange.getRequestMethod();
            String rawPath = exchange.getRequestURI().getRawPath();
            int slash = rawPath.indexOf('/', 1);
            label = decode(slash < 0 ? rawPath.substring(1) : rawPath.substring(1, slash), false);
            String rest = slash < 0 ? "" : rawPath.substring(slash);
            int semicolon = rest.indexOf(';');
            if (semicolon >= 0) {
                parse(rest.substring(semicolon + 1), ";", matrix, false);
                rest = rest.substring(0, semicolon);
            }
            path = decode(rest, false);
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                parse(rawQuery, "&", query, true);
            }
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        }

        private static void parse(String text, String separator, Map<String, List<String>> into, boolean plusIsSpace) {
            for (String pair : text.split(separator)) {
                if (pair.isEmpty()) {
                    continue;
                }
                int equals = pair.indexOf('=');
                String key = decode(equals < 0 ? pair : pair.substring(0, equals), plusIsSpace);
                String value = equals < 0 ? "" : decode(pair.substring(equals + 1), plusIsSpace);
                into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        private static String decode(String text, boolean plusIsSpace) {
            return URLDecoder.decode(plusIsSpace ? text : text.replace("+", "%2B"), StandardCharsets.UTF_8);
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name) {
            return Integer.parseInt(params.get(name));
        }

        /** The first value of a query parameter, or the fallback. */
        public String query(String name, String fallback) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? fallback : values.get(0);
        }

        public int queryInt(String name, int fallback) {
            String value = query(name, null);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        /** Every value of a matrix parameter, e.g. ";type=scoreboard;type=details" gives both types. */
        public List<String> matrix(String name) {
            List<String> values = matrix.get(name);
            return values == null ? Collections.<String>emptyList() : values;
        }

        public JsonObject jsonBody() {
            JsonElement element = JsonParser.parseString(body.isEmpty() ? "{}" : body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }
    }

    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(JsonElement json) {
            return json(200, json);
        }

        public static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply png(byte[] png) {
            return new Reply(200, "image/png", png);
        }

        public static Reply notFound(String message) {
            return json(404, Store.obj("status", 404, "message", "404 " + message));
        }

        public static Reply redirect(String location) {
            Reply reply = new Reply(302, "text/plain; charset=UTF-8", new byte[0]);
            reply.headers.put("Location", location);
            return reply;
        }
    }
}
