/*
 * Stand-in for the servers the code calls by fixed https names (the XF sign-in server, the
 * platform login, WeChat OAuth, pay and voice servers). One HTTPS server on this
 * machine answers them all; the JVM settings in pom.xml (a hosts file and a trust store made at
 * build time) point the code's host names here. Each answer is computed from the request.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** The ports the code's addresses name: 443 for plain https, 2020 for the XF server. */
    private static final int[] PORTS = {443, 2020};

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<String, String>();
        public final byte[] body;

        Request(String method, String path, String query, byte[] body, String contentType) {
            this.method = method;
            this.path = path;
            this.body = body;
            parse(query);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (Exception e) {
                    params.put(key, value);
                }
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8",
                    String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    /** The servers this copy of the class runs; each Robolectric sandbox loads its own copy. */
    private static HttpServer[] servers;
    /** Where the JVM keeps the servers that hold the ports, whichever sandbox started them. */
    private static final String SERVING = "standin.serving";

    static {
        XfServer.register();
        LoginServer.register();
        VoiceServer.register();
        PayServer.register();
    }

    private StandInServer() {
    }

    /** Routes a path; a path ending in "/" routes every path under it. */
    public static void route(String path, Route route) {
        routes.put(path, route);
    }

    /**
     * Starts the server, so that the calling sandbox's routes and records answer; a server that
     * another sandbox started hands its ports over.
     */
    public static synchronized void start() {
        Map<Object, Object> jvm = System.getProperties();
        synchronized (jvm) {
            if (servers != null && jvm.get(SERVING) == servers) {
                return;
            }
            if (jvm.get(SERVING) instanceof HttpServer[]) {
                for (HttpServer former : (HttpServer[]) jvm.get(SERVING)) {
                    former.stop(0);
                }
            }
            try {
                SSLContext ssl = sslContext();
                servers = new HttpServer[PORTS.length];
                for (int i = 0; i < PORTS.length; i++) {
                    HttpsServer server = HttpsServer.create(
                            new InetSocketAddress(InetAddress.getLoopbackAddress(), PORTS[i]), 0);
                    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    serve(server);
                    servers[i] = server;
                }
                jvm.put(SERVING, servers);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
    }

    private static void serve(HttpServer server) {
        server.createContext("/", StandInServer::exchange);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("standin.password", "standin").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void exchange(HttpExchange exchange) throws java.io.IOException {
        Reply reply;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String path = exchange.getRequestURI().getPath();
            Route route = routes.get(path);
            if (route == null && path.lastIndexOf('/') > 0) {
                route = routes.get(path.substring(0, path.lastIndexOf('/') + 1));
            }
            Request request = new Request(exchange.getRequestMethod(), path,
                    exchange.getRequestURI().getRawQuery(), body.toByteArray(),
                    exchange.getRequestHeaders().getFirst("Content-Type"));
            reply = route == null ? Reply.text(404, "no such path") : route.handle(request);
        } catch (Exception e) {
            reply = Reply.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** A value derived from the given parts: the hex SHA-256 of them, cut to the given length. */
    public static String derive(int length, String... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (String part : parts) {
                digest.update(String.valueOf(part).getBytes(StandardCharsets.UTF_8));
                digest.update((byte) 0);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, length);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
