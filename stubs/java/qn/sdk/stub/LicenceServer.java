package qn.sdk.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import qn.sdk.internal.util.QNHttpUtils;

/**
 * Stand-in for the maker's licence server, which cannot be had here. It listens on the loopback
 * address at a free port and answers every request with the packed refusal {"code":"50000"}
 * (packed as YLPacker unpacks it). start points QNHttpUtils at it through its server property.
 */
public class LicenceServer {
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] refusal = Base64.getEncoder().encode("{\"code\":\"50000\"}".getBytes(StandardCharsets.UTF_8));
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                in.readAllBytes();
            }
            exchange.sendResponseHeaders(200, refusal.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(refusal);
            }
        });
        server.start();
        System.setProperty(QNHttpUtils.SERVER_PROPERTY, "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        return server;
    }
}
