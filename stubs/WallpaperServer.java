// Stand-in for the wallpaper web service that the app reads at Constants.BASE_URL, which can't be had
// here. It serves a folder that holds one subfolder per category (wc1 ... wc6) of image files:
//   GET /Oga.php?description=<category>&page=<n>  a page of the category's files, sorted by name
//   GET /<category>/<file>                         the image's bytes
// Run: java stubs/WallpaperServer.java <folder> <port>

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WallpaperServer {
    static final int PAGE_SIZE = 10;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Serves folder on 127.0.0.1 at port (0 takes a free one). */
    public static HttpServer start(Path folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                serve(folder, exchange);
            }
        });
        server.start();
        return server;
    }

    public static void serve(Path folder, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/Oga.php")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            send(exchange, 200, "application/json",
                    page(folder, query.get("description"), query.get("page")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = folder.resolve(path.substring(1));
        if (Files.isRegularFile(file)) {
            String type = Files.probeContentType(file);
            send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The User JSON of one page: "Success" with its data, or "Error" with none. */
    static String page(Path folder, String category, String page) throws IOException {
        Path dir = category == null ? null : folder.resolve(category);
        if (dir == null || !Files.isDirectory(dir) || page == null || !page.matches("\\d{1,9}")) {
            return "{\"response\":\"Error\"}";
        }
        List<String> names;
        try (Stream<Path> files = Files.list(dir)) {
            names = files.filter(Files::isRegularFile).map(f -> f.getFileName().toString()).sorted()
                    .collect(Collectors.toList());
        }
        int number = Integer.parseInt(page);
        int pages = (names.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        if (number < 1 || number > pages) {
            return "{\"response\":\"Error\"}";
        }
        StringBuilder data = new StringBuilder();
        for (int i = (number - 1) * PAGE_SIZE; i < Math.min(number * PAGE_SIZE, names.size()); i++) {
            data.append(data.length() == 0 ? "" : ",").append("{\"id\":\"").append(i + 1)
                    .append("\",\"description\":").append(json(category))
                    .append(",\"path\":").append(json(category + "/" + names.get(i))).append('}');
        }
        return "{\"response\":\"Success\",\"data\":[" + data + "],\"total\":\"" + names.size()
                + "\",\"page\":" + number + ",\"pages\":" + pages + "}";
    }

    static String json(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
