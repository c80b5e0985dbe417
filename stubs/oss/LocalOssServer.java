// Stand-in for the OSS server: a small object store on 127.0.0.1 that keeps what is put, in memory.
// It answers the SDK's path-style PUT and GET of /bucket/key; a missing key is a 404 NoSuchKey error.
package oss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LocalOssServer {
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final HttpServer server;

    private LocalOssServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static LocalOssServer start() throws IOException {
        return new LocalOssServer();
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * No request signature is checked here, and any method but PUT, or a GET of an absent key,
     * gets NoSuchKey, unlike OSS, which checks signatures.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String requestId = UUID.randomUUID().toString();
        exchange.getResponseHeaders().set("x-oss-request-id", requestId);
        byte[] body;
        int status = 200;
        if ("PUT".equals(exchange.getRequestMethod())) {
            objects.put(path, exchange.getRequestBody().readAllBytes());
            // This ETag hashes the path, unlike OSS, which gives the content's MD5 for a simple
            // PUT.
            exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(path.hashCode()) + "\"");
            body = new byte[0];
        } else if ("GET".equals(exchange.getRequestMethod()) && objects.containsKey(path)) {
            body = objects.get(path);
        } else {
            status = 404;
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
            body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>NoSuchKey</Code>\n"
                    + "  <Message>The specified key does not exist.</Message>\n  <RequestId>" + requestId
                    + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n").getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
