/*
 * STAND-IN for the game's server (the /login.asmx/... service on api.example and scores.example),
 * which can't be had here. Users are kept in memory; replies come in the ASMX envelope that the
 * app's unwrapReply strips.
 *
 * Start: java stubs/server/GameServer.java PORT [NEWEST_VERSION_CODE]
 * The app reaches it through the JVM's proxy setting: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT
 * Tests start it in-process with new GameServer(0, versionCode).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {

    private static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
    private static final String[] FIELDS = {"userName", "email", "totalScore", "levels", "profilePhoto", "updateDate"};

    private final HttpServer server;
    private final int versionCode;
    private final List<Map<String, String>> users = new ArrayList<>();
    private long lastUpdate;

    public GameServer(int port, int versionCode) throws IOException {
        this.versionCode = versionCode;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login.asmx/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(Integer.parseInt(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 1);
        System.out.println("Game server stand-in on 127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String reply;
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "UserMemoryGameInsert":
                reply = envelope(insert(query));
                break;
            case "UserMemoryGameUpdate":
                reply = envelope(update(query, "userName", "age", "profilePhoto"));
                break;
            case "UserMemoryGameUpdateScore":
                reply = envelope(update(query, "totalScore"));
                break;
            case "UserMemoryGameListByOrder":
                reply = list(query.getOrDefault("orderKey", "totalScore"));
                break;
            case "GetVersionCode":
                reply = envelope(String.valueOf(versionCode));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** 0001 added, 0002 the email exists, 0003 a name or email missing. */
    private String insert(Map<String, String> query) {
        String email = query.getOrDefault("email", "");
        if (query.getOrDefault("userName", "").isEmpty() || email.isEmpty()) {
            return "0003";
        }
        if (find(email) != null) {
            return "0002";
        }
        Map<String, String> user = new HashMap<>();
        user.put("email", email);
        user.put("totalScore", "0");
        user.put("levels", "0");
        users.add(user);
        return update(query, "userName", "age", "profilePhoto");
    }

    /** Copies the given fields from the query onto the user of its email: 0001, or 0002 when unknown. */
    private String update(Map<String, String> query, String... fields) {
        Map<String, String> user = find(query.getOrDefault("email", ""));
        if (user == null) {
            return "0002";
        }
        for (String field : fields) {
            user.put(field, query.getOrDefault(field, ""));
        }
        lastUpdate = Math.max(lastUpdate + 1, System.currentTimeMillis());
        user.put("updateDate", String.valueOf(lastUpdate));
        return "0001";
    }

    /** The users, highest first by the order key: totalScore, levels or updateDate (newest). */
    private String list(String orderKey) {
        String key = orderKey.equals("levels") || orderKey.equals("updateDate") ? orderKey : "totalScore";
        List<Map<String, String>> sorted = new ArrayList<>(users);
        sorted.sort(Comparator.comparingLong((Map<String, String> user) -> Long.parseLong(user.get(key))).reversed());
        StringBuilder xml = new StringBuilder(XML).append("<ArrayOfUser xmlns=\"http://tempuri.org/\">");
        for (Map<String, String> user : sorted) {
            xml.append("<User>");
            for (String field : FIELDS) {
                xml.append('<').append(field).append('>').append(escape(user.get(field))).append("</").append(field).append('>');
            }
            xml.append("</User>");
        }
        return xml.append("</ArrayOfUser>").toString();
    }

    private Map<String, String> find(String email) {
        for (Map<String, String> user : users) {
            if (user.get("email").equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private static String envelope(String value) {
        return XML + "<string xmlns=\"http://tempuri.org/\">" + value + "</string>";
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            unescapeJava(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8)));
                }
            }
        }
        return query;
    }

    /** Undoes the escapeJava that the app puts on each value before it URL-encodes it. */
    private static String unescapeJava(String value) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                int at = "tnrbf".indexOf(next);
                if (next == 'u' && i + 4 < value.length()) {
                    c = (char) Integer.parseInt(value.substring(i + 1, i + 5), 16);
                    i += 4;
                } else {
                    c = at >= 0 ? "\t\n\r\b\f".charAt(at) : next;
                }
            }
            text.append(c);
        }
        return text.toString();
    }
}
