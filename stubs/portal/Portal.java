/*
 * Stand-in for the rideshare portal (app.php), which can't be had: a small HTTP server on
 * localhost that keeps users and ride entries in memory and answers the tasks the app calls.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Portal implements HttpHandler {

    private static final String[] FIELDS = {"zeitpunkt", "land", "von", "nach", "kontakt", "kosten", "details", "maxmitfahrer", "prafixid"};

    private final HttpServer server;
    private final List<Map<String, String>> users = new ArrayList<>();
    private final Map<String, Map<String, String>> entries = new LinkedHashMap<>();

    /** Starts the portal on a free localhost port. */
    public Portal() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The portal's address as the app's MModel.weburl takes it. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/app.php?";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        byte[] body = answer(q).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(Map<String, String> q) {
        switch (q.getOrDefault("task", "")) {
            case "login":
                for (Map<String, String> user : users) {
                    if (user.get("email").equals(q.get("email")) && user.get("pass").equals(q.get("pass"))) return line(user);
                }
                return "loginfalsch\n";
            case "reg":
                for (Map<String, String> user : users) {
                    if (user.get("nick").equals(q.get("nick"))) return "nickvergeben\n";
                    if (user.get("email").equals(q.get("email"))) return "emailvergeben\n";
                }
                if (!q.getOrDefault("email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "emailfalsch\n";
                q.put("id", "" + (users.size() + 1));
                users.add(q);
                return line(q);
            case "neu":
                if (users.stream().noneMatch(u -> u.get("id").equals(q.get("id")) && u.get("pass").equals(q.get("pass")))) {
                    return "Benutzer oder Passwort falsch.\n";
                }
                if (q.getOrDefault("von", "").isEmpty() || q.getOrDefault("nach", "").isEmpty() || q.getOrDefault("zeitpunkt", "").isEmpty()) {
                    return "Bitte Von, Nach und Zeitpunkt angeben.\n";
                }
                String id = "" + (entries.size() + 1);
                entries.put(id, q);
                return id + ";" + title(q) + "\n";
            case "liste":
                StringBuilder list = new StringBuilder();
                entries.forEach((key, entry) -> list.append(key).append(';').append(title(entry)).append('\n'));
                return list.toString();
            case "eintrag":
                Map<String, String> entry = entries.get(q.get("id"));
                if (entry == null) return "<html><body>Kein Eintrag</body></html>\n";
                StringBuilder page = new StringBuilder("<html><body>\n");
                for (String field : FIELDS) page.append("<p>").append(field).append(": ").append(entry.get(field)).append("</p>\n");
                return page.append("</body></html>\n").toString();
            case "faq":
                return "<html><body><h1>FAQ</h1>\n<p>Einen Eintrag stellt ein, wer angemeldet ist.</p>\n</body></html>\n";
            default:
                return "Unbekannte Aufgabe\n";
        }
    }

    private static String line(Map<String, String> user) {
        return user.get("id") + ";" + user.get("nick") + ";" + user.get("pass") + "\n";
    }

    private static String title(Map<String, String> entry) {
        return entry.get("zeitpunkt") + ": " + entry.get("von") + " - " + entry.get("nach");
    }
}
