// Stand-in for the app's server, for tests and local runs; not the real service.
// GET /version answers the JSON ("version", "changelog") of the version file it is given, read
// at each request; while that file is missing it answers 404. POST /feedback appends the
// feedback's JSON, one line each, to the feedback file it is given.
// On its own: java stubs/server/appserver/AppServer.java PORT VERSION_FILE FEEDBACK_FILE
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public final class AppServer {
    private AppServer() {}

    /** Starts on the loopback address at the given port (0 takes a free one). */
    public static HttpServer start(int port, Path versionFile, Path feedbackFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/version", exchange -> {
            try {
                respond(exchange, 200, Files.readAllBytes(versionFile));
            } catch (NoSuchFileException e) {
                respond(exchange, 404, new byte[0]);
            }
        });
        server.createContext("/feedback", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                respond(exchange, 405, new byte[0]);
                return;
            }
            // The server handles one exchange at a time, so appends never interleave.
            String feedback = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Files.writeString(feedbackFile, feedback + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            respond(exchange, 200, new byte[0]);
        });
        server.start();
        return server;
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]), Path.of(args[2]));
        System.out.println("Serving on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
