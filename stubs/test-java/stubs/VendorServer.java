package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor's servers (the {@code *.example} hosts and the ones whose URL the code
 * hides). One in-process HTTP server on this machine's loopback; {@link #start()} points the JVM's
 * HTTP at it through the standard proxy settings ({@code http.proxyHost}/{@code http.proxyPort}), so
 * the app's own URLs reach it unchanged. Each {@link Route} answers one service from what the request
 * carries; a GET that no route takes is answered with the bytes of {@code stubs/files/<host><path>}
 * (with {@code Range} for resumed downloads), else 404.
 */
public final class VendorServer {

    /** The files the download hosts serve. */
    public static final File FILES = new File("stubs/files");

    /** One service of the vendor's. */
    public interface Route {
        /** Whether this service is the one the request is meant for. */
        boolean accepts(Request request);

        void answer(Request request, Response response) throws IOException;
    }

    /** The vendor's services, asked in order; each service adds its route in the block below. */
    private static final List<Route> ROUTES = new ArrayList<>();

    static {
        ROUTES.add(new PushRoute());
        ROUTES.add(new SmsAnalysisRoute());
        ROUTES.add(new TrafficCodeRoute());
        ROUTES.add(new UserRoute());
        ROUTES.add(new SkinRoute());
    }
    private static VendorServer running;

    private final HttpServer server;
    /** Every request served, in order. */
    public final List<Request> requests = new ArrayList<>();

    private VendorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server (once per JVM) and points the JVM's HTTP at it. */
    public static synchronized VendorServer start() throws IOException {
        if (running == null) {
            running = new VendorServer();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        running.requests.clear();
        return running;
    }

    /** Adds a service; routes are asked in the order they were added. */
    public static synchronized void addRoute(Route route) {
        ROUTES.add(route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            synchronized (this) {
                requests.add(request);
            }
            Response response = new Response(exchange);
            Route route = null;
            synchronized (VendorServer.class) {
                for (Route candidate : ROUTES) {
                    if (candidate.accepts(request)) {
                        route = candidate;
                        break;
                    }
                }
            }
            if (route != null) {
                route.answer(request, response);
            } else {
                serveFile(request, response);
            }
        } finally {
            exchange.close();
        }
    }

    private static void serveFile(Request request, Response response) throws IOException {
        File file = new File(FILES, request.host + request.path);
        if (!"GET".equals(request.method) || !file.isFile()) {
            response.send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long from = 0;
        String range = request.headers.get("range");
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-'));
            from = start.isEmpty() ? 0 : Math.min(Long.parseLong(start), length);
        }
        byte[] body = new byte[(int) (length - from)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            in.readFully(body);
        }
        if (from > 0) {
            response.header("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        response.send(from > 0 ? 206 : 200, "application/octet-stream", body);
    }

    /** A request as the service sees it. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        /** Query and form fields together (form fields win). */
        public final Map<String, String> fields = new LinkedHashMap<>();
        /** Header names in lower case. */
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            String hostHeader = headers.getOrDefault("host", "");
            host = uri.getHost() != null ? uri.getHost() : hostHeader.replaceFirst(":\\d+$", "");
            path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            parse(uri.getRawQuery());
            body = readAll(exchange.getRequestBody());
            String type = headers.getOrDefault("content-type", "");
            if ("POST".equals(method) && !type.startsWith("multipart/")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String form) throws UnsupportedEncodingException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        public boolean has(String... names) {
            for (String name : names) {
                if (!fields.containsKey(name)) {
                    return false;
                }
            }
            return true;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The answer to one request. */
    public static final class Response {
        private final HttpExchange exchange;

        Response(HttpExchange exchange) {
            this.exchange = exchange;
        }

        public Response header(String name, String value) {
            exchange.getResponseHeaders().add(name, value);
            return this;
        }

        public void send(int status, String contentType, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        }

        public void text(String contentType, String text) throws IOException {
            send(200, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
