/*
 * Stand-in for the repair service that step 3's Send button posts to; the real service can't be had
 * here. JDK only: java stubs/RepairService.java <port> [reports folder, default stubs/reports]
 *
 * Listens on 127.0.0.1 and takes POST /default/garment/repair/ with a JSON body {"garment": {...}}.
 * Each report is kept as <folder>/<number>.json and answered 200 with the number it was given and
 * the fields it holds: {"report": 3, "received": ["name", "barcode", ...]}. A body that is not such
 * a report gets 400 with {"error": "..."}.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RepairService {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path folder = Path.of(args.length > 1 ? args[1] : "stubs/reports");
        Files.createDirectories(folder);
        AtomicInteger reports;
        try (Stream<Path> kept = Files.list(folder)) {
            reports = new AtomicInteger((int) kept.count());
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/default/garment/repair/", exchange -> {
            if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().equals("/default/garment/repair/")) {
                reply(exchange, 404, "{\"error\": \"only POST /default/garment/repair/ is served\"}");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object garment;
            try {
                Object report = new Json(body).document();
                garment = report instanceof Map ? ((Map<?, ?>) report).get("garment") : null;
            } catch (IllegalArgumentException e) {
                garment = null;
            }
            if (!(garment instanceof Map)) {
                reply(exchange, 400, "{\"error\": \"expected a JSON report {\\\"garment\\\": {...}}\"}");
                return;
            }
            int number = reports.incrementAndGet();
            Files.writeString(folder.resolve(number + ".json"), body);
            String fields = ((Map<?, ?>) garment).keySet().stream().map(key -> Json.quote((String) key)).collect(Collectors.joining(", "));
            reply(exchange, 200, "{\"report\": " + number + ", \"received\": [" + fields + "]}");
        });
        server.start();
        System.out.println("RepairService: http://127.0.0.1:" + port + "/default/garment/repair/, reports kept in " + folder);
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** A small JSON reader: objects become maps, arrays lists; throws IllegalArgumentException on bad input. */
    static final class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object document() {
            Object value = value();
            skipSpace();
            if (at != text.length()) throw new IllegalArgumentException("text after the value at " + at);
            return value;
        }

        private Object value() {
            skipSpace();
            if (at >= text.length()) throw new IllegalArgumentException("value expected at " + at);
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                at++;
                if (next('}')) return object;
                do {
                    skipSpace();
                    if (at >= text.length() || text.charAt(at) != '"') throw new IllegalArgumentException("key expected at " + at);
                    String key = string();
                    if (!next(':')) throw new IllegalArgumentException("':' expected at " + at);
                    object.put(key, value());
                } while (next(','));
                if (!next('}')) throw new IllegalArgumentException("'}' expected at " + at);
                return object;
            }
            if (c == '[') {
                List<Object> array = new ArrayList<>();
                at++;
                if (next(']')) return array;
                do {
                    array.add(value());
                } while (next(','));
                if (!next(']')) throw new IllegalArgumentException("']' expected at " + at);
                return array;
            }
            if (c == '"') return string();
            for (String word : new String[] {"true", "false", "null"}) {
                if (text.startsWith(word, at)) {
                    at += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = at;
            while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) at++;
            try {
                return Double.valueOf(text.substring(start, at));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("value expected at " + start);
            }
        }

        private String string() {
            StringBuilder out = new StringBuilder();
            at++;
            while (true) {
                if (at >= text.length()) throw new IllegalArgumentException("unterminated string");
                char c = text.charAt(at++);
                if (c == '"') return out.toString();
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                if (at >= text.length()) throw new IllegalArgumentException("unterminated string");
                char escaped = text.charAt(at++);
                switch (escaped) {
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'n': out.append('\n'); break;
                    case 'r': out.append('\r'); break;
                    case 't': out.append('\t'); break;
                    case 'u':
                        if (at + 4 > text.length()) throw new IllegalArgumentException("bad \\u escape");
                        try {
                            out.append((char) Integer.parseInt(text.substring(at, at + 4), 16));
                        } catch (NumberFormatException e) {
                            throw new IllegalArgumentException("bad \\u escape");
                        }
                        at += 4;
                        break;
                    default: out.append(escaped);
                }
            }
        }

        private boolean next(char c) {
            skipSpace();
            if (at < text.length() && text.charAt(at) == c) {
                at++;
                return true;
            }
            return false;
        }

        private void skipSpace() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
        }

        static String quote(String s) {
            StringBuilder out = new StringBuilder("\"");
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            return out.append('"').toString();
        }
    }
}
