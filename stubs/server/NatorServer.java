// Stand-in for the two servers the app talks to, which can't be had here:
//  - the chat backend read by ask/AskApi.kt (POST /chat, POST /bonus); in place of the AI, the
//    answer quotes the article of laws.json that best matches the question's words;
//  - the prices feed read by prices/PricesRepository.kt (GET /prices serves prices.json).
// Run from the project root: java [-Dnator.quota=5 ...] stubs/server/NatorServer.java [port]
// Settings (system properties): nator.port 8765, nator.quota 5, nator.globalCap 1000,
// nator.bonusLimit 2, nator.laws src/main/assets/laws.json, nator.prices stubs/server/prices.json.
// App side: -Dnator.askBase=http://127.0.0.1:8765 -Dnator.pricesUrl=http://127.0.0.1:8765/prices
// Non-ASCII text is written as Unicode escapes: JDK 17 reads this source in the platform charset.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers HTTP requests on the loopback address, where GET /prices returns a file and POST /chat
 * and POST /bonus share per-device counters held in static maps. The counters are kept only in
 * memory, so a restart clears them, and they are also reset when the local date changes. Because
 * `handle` is synchronized, requests update the counters one at a time. `main` calls `loadLaws`
 * before the server starts, so the article list is filled before any question is scored. A
 * question is scored by counting which of its normalized words appear in each article, and the
 * article with the most matches is the one quoted.
 */
public class NatorServer {
    static final int QUOTA = Integer.getInteger("nator.quota", 5);
    static final int GLOBAL_CAP = Integer.getInteger("nator.globalCap", 1000);
    static final int BONUS_LIMIT = Integer.getInteger("nator.bonusLimit", 2);
    static final int BONUS_QUESTIONS = 5;
    static final Path LAWS = Path.of(System.getProperty("nator.laws", "src/main/assets/laws.json"));
    static final Path PRICES = Path.of(System.getProperty("nator.prices", "stubs/server/prices.json"));

    // "I found no article matching your question in the available laws. Try other words, such as:
    // bonus, the minimum."
    static final String NO_MATCH = "\u0644\u0645 \u0623\u062C\u062F \u0645\u0627\u062F\u0629 \u062A\u0637\u0627\u0628\u0642 \u0633\u0624\u0627\u0644\u0643 \u0641\u064A \u0627\u0644\u0642\u0648\u0627\u0646\u064A\u0646 \u0627\u0644\u0645\u062A\u0648\u0641\u0631\u0629. \u062C\u0631\u0651\u0628 \u0643\u0644\u0645\u0627\u062A \u0623\u062E\u0631\u0649 \u0645\u062B\u0644: \u0645\u0643\u0627\u0641\u0623\u0629\u060C \u0627\u0644\u062D\u062F \u0627\u0644\u0623\u062F\u0646\u0649.";
    static final String SOURCE = "\u0627\u0644\u0645\u0635\u062F\u0631: "; // "Source: "
    static final String COMMA = "\u060C "; // Arabic comma

    record Article(String law, String section, String ref, String title, String text, String words) {}

    static final List<Article> articles = new ArrayList<>();

    // Today's counters, cleared when the calendar day changes.
    static LocalDate day = LocalDate.now();
    static int globalAsked = 0;
    static final Map<String, Integer> asked = new HashMap<>();
    static final Map<String, Integer> bonuses = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("nator.port", 8765);
        loadLaws();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", NatorServer::handle);
        server.start();
        System.out.println("NatorServer listening on http://127.0.0.1:" + port);
    }

    @SuppressWarnings("unchecked")
    static void loadLaws() throws IOException {
        Map<String, Object> doc = (Map<String, Object>) new Json(Files.readString(LAWS)).parse();
        for (Object l : (List<Object>) doc.get("laws")) {
            Map<String, Object> law = (Map<String, Object>) l;
            String name = law.get("title") + " " + law.get("number");
            for (Object o : (List<Object>) law.get("articles")) {
                Map<String, String> a = (Map<String, String>) o;
                String section = a.get("section"), ref = a.get("ref");
                String title = a.get("title"), text = a.get("text");
                String words = normalize(String.join(" ", name, section, ref, title, text));
                articles.add(new Article(name, section, ref, title, text, words));
            }
        }
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        try (ex) {
            switch (ex.getRequestMethod() + " " + ex.getRequestURI().getPath()) {
                case "GET /prices" -> {
                    if (Files.isReadable(PRICES)) send(ex, 200, Files.readString(PRICES));
                    else send(ex, 500, "{\"error\":\"no_prices\"}");
                }
                case "POST /chat", "POST /bonus" -> chatOrBonus(ex);
                default -> send(ex, 404, "{\"error\":\"not_found\"}");
            }
        }
    }

    static void chatOrBonus(HttpExchange ex) throws IOException {
        Map<?, ?> req;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            req = new Json(body).parse() instanceof Map<?, ?> m ? m : Map.of();
        } catch (IllegalArgumentException e) {
            req = Map.of();
        }
        String device = req.get("deviceId") instanceof String s ? s.trim() : "";
        if (device.isEmpty()) {
            send(ex, 400, "{\"error\":\"bad_input\"}");
            return;
        }
        LocalDate today = LocalDate.now();
        if (!today.equals(day)) {
            day = today;
            globalAsked = 0;
            asked.clear();
            bonuses.clear();
        }
        if (ex.getRequestURI().getPath().equals("/bonus")) bonus(ex, device);
        else chat(ex, device, req.get("question") instanceof String s ? s.trim() : "");
    }

    static void chat(HttpExchange ex, String device, String question) throws IOException {
        if (question.length() < 3) {
            send(ex, 400, "{\"error\":\"bad_input\"}");
        } else if (remaining(device) <= 0) {
            send(ex, 429, "{\"error\":\"daily_limit\"}");
        } else if (globalAsked >= GLOBAL_CAP) {
            send(ex, 429, "{\"error\":\"global_limit\"}");
        } else {
            globalAsked++;
            asked.merge(device, 1, Integer::sum);
            String answer = quote(answer(question));
            send(ex, 200, "{\"answer\":" + answer + ",\"remaining\":" + remaining(device) + "}");
        }
    }

    static void bonus(HttpExchange ex, String device) throws IOException {
        if (bonuses.getOrDefault(device, 0) >= BONUS_LIMIT) {
            send(ex, 429, "{\"error\":\"bonus_limit\",\"credit\":" + remaining(device) + "}");
        } else {
            bonuses.merge(device, 1, Integer::sum);
            send(ex, 200, "{\"credit\":" + remaining(device) + "}");
        }
    }

    static int remaining(String device) {
        return QUOTA + BONUS_QUESTIONS * bonuses.getOrDefault(device, 0) - asked.getOrDefault(device, 0);
    }

    /** Quotes the article containing the most question words; NO_MATCH when none contains any. */
    static String answer(String question) {
        List<String> words = new ArrayList<>();
        for (String w : normalize(question).split("[^\\p{L}\\p{N}]+")) {
            // Drops a leading "al-" (the) or "lil-" (for the), so a word matches with or without it.
            boolean prefixed = w.startsWith("\u0627\u0644") || w.startsWith("\u0644\u0644");
            if (prefixed && w.length() >= 5) w = w.substring(2);
            if (w.length() >= 3 && !words.contains(w)) words.add(w);
        }
        Article best = null;
        int bestScore = 0;
        for (Article a : articles) {
            int score = 0;
            for (String w : words) if (a.words().contains(w)) score++;
            if (score > bestScore) {
                best = a;
                bestScore = score;
            }
        }
        if (best == null) return NO_MATCH;
        return "### " + best.law() + " \u2014 " + best.ref() + "\n"
            + "**" + best.title() + "**\n"
            + best.text() + "\n\n"
            + "- " + SOURCE + best.law() + COMMA + best.section() + ".";
    }

    /**
     * Drops tatweel (U+0640) and diacritics (U+064B-U+065F, U+0670); turns the alef forms
     * U+0622/0623/0625/0671 into a plain alef (U+0627), alef maksura (U+0649) into yeh (U+064A),
     * teh marbuta (U+0629) into heh (U+0647); lowercases Latin letters.
     */
    static String normalize(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char ch : s.toCharArray()) {
            if (ch == '\u0640' || (ch >= '\u064B' && ch <= '\u065F') || ch == '\u0670') continue;
            if (ch == '\u0622' || ch == '\u0623' || ch == '\u0625' || ch == '\u0671') ch = '\u0627';
            else if (ch == '\u0649') ch = '\u064A';
            else if (ch == '\u0629') ch = '\u0647';
            sb.append(Character.toLowerCase(ch));
        }
        return sb.toString();
    }

    static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A JSON string literal; non-ASCII text stays as is and goes out as UTF-8. */
    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch == '\n') sb.append("\\n");
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }

    /** Minimal JSON reader: objects (Map), arrays (List), strings, numbers (Double), true/false/null. */
    static class Json {
        final String s;
        int i = 0;

        Json(String s) { this.s = s; }

        Object parse() {
            Object v = value();
            if (more()) throw error();
            return v;
        }

        Object value() {
            if (!more()) throw error();
            char c = s.charAt(i);
            if (c == '"') return string();
            if (eat('{')) {
                Map<String, Object> map = new LinkedHashMap<>();
                if (eat('}')) return map;
                do {
                    if (!more() || s.charAt(i) != '"') throw error();
                    String key = string();
                    expect(':');
                    map.put(key, value());
                } while (eat(','));
                expect('}');
                return map;
            }
            if (eat('[')) {
                List<Object> list = new ArrayList<>();
                if (eat(']')) return list;
                do list.add(value()); while (eat(','));
                expect(']');
                return list;
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            // A bad number throws NumberFormatException, which is an IllegalArgumentException.
            return Double.parseDouble(s.substring(start, i));
        }

        String string() {
            StringBuilder sb = new StringBuilder();
            i++; // opening quote
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') {
                    sb.append(c);
                } else if (s.startsWith("u", i) && i + 5 <= s.length()
                        && s.substring(i + 1, i + 5).matches("[0-9a-fA-F]{4}")) {
                    sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 5;
                } else {
                    int k = i < s.length() ? "\"\\/bfnrt".indexOf(s.charAt(i++)) : -1;
                    if (k < 0) throw error();
                    sb.append("\"\\/\b\f\n\r\t".charAt(k));
                }
            }
            throw error();
        }

        /** Skips whitespace; true if anything is left. */
        boolean more() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i < s.length();
        }

        /** Skips whitespace, then consumes c if it comes next. */
        boolean eat(char c) {
            boolean next = more() && s.charAt(i) == c;
            if (next) i++;
            return next;
        }

        void expect(char c) {
            if (!eat(c)) throw error();
        }

        IllegalArgumentException error() {
            return new IllegalArgumentException("bad JSON at " + i);
        }
    }
}
