// Stand-in for the app's server, which can't be had here: serves the task list of a JSON data file
// at GET /marketplaceget.php and keeps and prints each row POSTed to /insertdata.php. Plain JDK, 127.0.0.1 only.
// By hand: java stubs/server/StandInServer.java PORT [TASKS.json]   (tasks: stubs/tasks.json)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
    private final HttpServer http;
    private final List<String> rows = new CopyOnWriteArrayList<>();

    public StandInServer(int port, Path tasks) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/marketplaceget.php", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            answer(exchange, 200, new String(Files.readAllBytes(tasks), StandardCharsets.UTF_8));
        });
        http.createContext("/insertdata.php", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "");
                return;
            }
            String row = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            rows.add(row);
            System.out.println("insertdata.php: " + row);
            answer(exchange, 200, "inserted");
        });
        http.start();
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The bodies of the POSTs to /insertdata.php, oldest first. */
    public List<String> rows() {
        return rows;
    }

    public void stop() {
        http.stop(0);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/tasks.json"));
        System.out.println("Stand-in server at " + server.address());
    }
}
