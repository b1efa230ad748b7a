// Stands in for the app's servers, which can't be had here: the JSON interface requestHttps.htm, the
// booking form appVipIntent, and the pictures and the update file. The app reaches it as its HTTP
// proxy (http.proxyHost=127.0.0.1, http.proxyPort=PORT), so every URL in the code stays as it is;
// it answers by path. Run from the project's root: java stubs/server/BackendServer.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final Path DIR = Path.of("stubs", "server");
    private static final Pattern ITFACE_ID = Pattern.compile("\"itfaceId\"\\s*:\\s*\"([^\"]*)\"");
    private static final Map<String, String> interfaces = new HashMap<>();
    private static final List<Map<String, String>> bookings = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        // one line an itfaceId: the id, a space, then the "d" that it answers
        for (String line : Files.readAllLines(DIR.resolve("interfaces.txt"))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] entry = line.split(" ", 2);
                interfaces.put(entry[0], entry[1]);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        System.out.println("backend: listening on 127.0.0.1:" + args[0]);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] answer;
        if (path.endsWith("/requestHttps.htm")) {
            Matcher id = ITFACE_ID.matcher(body);
            String d = id.find() ? interfaces.get(id.group(1)) : null;
            answer = (d == null ? "{\"c\":\"0\"}" : "{\"c\":\"1\",\"d\":" + d + "}").getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/appVipIntent")) {
            answer = ("{\"c\":\"" + (book(body) ? 1 : 0) + "\"}").getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = DIR.resolve("files").resolve(path.substring(path.lastIndexOf('/') + 1));
            answer = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        }
        System.out.println("backend: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + (answer == null ? " 404" : " 200"));
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (answer != null) {
                out.write(answer);
            }
        }
    }

    /** Keeps a booking that names a house and an 11-digit mobile. */
    private static synchronized boolean book(String form) {
        Map<String, String> booking = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] field = pair.split("=", 2);
            booking.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                    field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
        }
        if (booking.getOrDefault("blockId", "").isEmpty() || !booking.getOrDefault("mobile", "").matches("\\d{11}")) {
            return false;
        }
        bookings.add(booking);
        System.out.println("backend: booking " + bookings.size() + ": " + booking);
        return true;
    }
}
