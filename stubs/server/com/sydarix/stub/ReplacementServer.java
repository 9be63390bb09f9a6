/*
 * Stands in for the three servers the app talks to (GUIDE section 3), on 127.0.0.1:80 (http) and
 * 127.0.0.1:443 (TLS, keystore from system property stub.keystore, password "changeit"):
 *  1. the app's data server: the files under the data dir (system property stub.data, default
 *     stubs/data); for X.gz it gzips X on the fly. Any missing .png/.jpg path answers one generated
 *     placeholder PNG (a grey disc). The registration calls (paths in REGISTRATION) are recorded
 *     (see calls()) and answered "OK".
 *  2. Google News search, http://news.google.com/news?q=..&num=..: an RSS 2.0 document built from
 *     news.json, the items whose title or text holds a word of q (any case), at most num.
 *  3. Twitter v1.1, /1.1/statuses/user_timeline.json?screen_name=..&count=.. (the account's tweets)
 *     and /1.1/search/tweets.json?q=..&count=.. ({"statuses":[..]}, tweets whose text holds a word
 *     of q), at most count, from tweets.json (stored in the v1.1 shape).
 * Dates: the data is written as if today were DAY. In every data file served, each yyyy-MM-dd or
 * dd.MM.yyyy date of year 2024 is moved by the days from DAY to today, so stored "today" is always
 * today. A path ending in a date D (the live path, e.g. live/2030-01-31.gz) that has no file of its
 * own answers the stored file for DAY when D is today, else the one for NEXT_DAY (the second
 * date), its dates moved so that the stored date reads D.
 * Tests: ReplacementServer.start() (idempotent), stop(), calls(), clearCalls(). main() starts it
 * (as root, from the project dir: java -cp target/test-classes:<gson jar> com.sydarix.stub.ReplacementServer).
 */
package com.sydarix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReplacementServer {

    public static final LocalDate DAY = LocalDate.of(2024, 5, 18);
    public static final LocalDate NEXT_DAY = DAY.plusDays(1);
    /** Paths of the registration calls PushRegistry makes (R.string.url_register, url_rate). */
    static final Set<String> REGISTRATION = new HashSet<>(Arrays.asList("register", "rate"));

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DOTS = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final Pattern DATE = Pattern.compile("\\b(2024-\\d\\d-\\d\\d|\\d\\d\\.\\d\\d\\.2024)\\b");
    private static final Pattern DATE_SUFFIX = Pattern.compile("(.*?)(\\d{4}-\\d\\d-\\d\\d)");
    /**
     * Robolectric loads test classes once per sandbox, so one JVM can hold several copies of this
     * class: whether the server runs and the recorded calls (one a line) live in system properties.
     */
    private static final String RUNNING = "stub.server.running", CALLS = "stub.server.calls";
    private static HttpServer http;
    private static HttpsServer https;
    private static byte[] placeholder;

    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(RUNNING) == null) open();
        }
    }

    private static void open() {
        try {
            placeholder = png(32);
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", ReplacementServer::handle);
            http.setExecutor(Executors.newCachedThreadPool(daemon()));
            http.start();
            String keystore = System.getProperty("stub.keystore", "target/stub-keystore.p12");
            if (Files.exists(Paths.get(keystore))) {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keystore)) {
                    ks.load(in, "changeit".toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, "changeit".toCharArray());
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", ReplacementServer::handle);
                https.setExecutor(Executors.newCachedThreadPool(daemon()));
                https.start();
            } else {
                System.err.println("ReplacementServer: no keystore at " + keystore + ", TLS port not opened");
            }
            System.setProperty(RUNNING, "yes");
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("ReplacementServer could not start", e);
        }
    }

    /** Stops the server if this copy of the class started it. */
    public static void stop() {
        synchronized (System.getProperties()) {
            if (http != null) {
                http.stop(0);
                System.clearProperty(RUNNING);
            }
            if (https != null) https.stop(0);
            http = null;
            https = null;
        }
    }

    /** Registration calls so far, oldest first, each "path?params" (query, then form body). */
    public static List<String> calls() {
        String all = System.getProperty(CALLS, "");
        return all.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(all.split("\n")));
    }

    public static void clearCalls() {
        System.clearProperty(CALLS);
    }

    public static void main(String[] args) {
        start();
        System.out.println("ReplacementServer on http://127.0.0.1:80" + (https != null ? " and https://127.0.0.1:443" : "")
                + ", data " + dataDir().toAbsolutePath());
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        };
    }

    static Path dataDir() {
        return Paths.get(System.getProperty("stub.data", "stubs/data"));
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] body = null;
        String type = "application/octet-stream";
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String params = ex.getRequestURI().getRawQuery();
            byte[] form = ex.getRequestBody().readAllBytes();
            if (form.length > 0) params = (params == null ? "" : params + "&") + new String(form, StandardCharsets.UTF_8);
            Map<String, String> q = query(params);
            if (path.equals("news")) {
                body = rss(q).getBytes(StandardCharsets.UTF_8);
                type = "application/rss+xml; charset=UTF-8";
            } else if (path.startsWith("1.1/")) {
                body = tweets(path, q);
                type = "application/json; charset=UTF-8";
            } else if (REGISTRATION.contains(path.split("/")[0])) {
                synchronized (System.getProperties()) {
                    String all = System.getProperty(CALLS, "");
                    System.setProperty(CALLS, all + (all.isEmpty() ? "" : "\n") + path + (params == null ? "" : "?" + params));
                }
                body = "OK".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else {
                body = data(path);
                if (path.endsWith(".png") || path.endsWith(".jpg")) type = "image/png";
                else if (path.endsWith(".xml")) type = "application/rss+xml; charset=UTF-8";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** A data file, X.gz gzipped from X, a dated path from its stored day, or a placeholder image. */
    static byte[] data(String path) throws IOException {
        Path file = dataDir().resolve(path).normalize();
        if (!file.startsWith(dataDir().normalize())) return null;
        if (Files.isRegularFile(file)) return text(file, null);
        boolean gz = path.endsWith(".gz");
        String base = gz ? path.substring(0, path.length() - 3) : path;
        byte[] plain = Files.isRegularFile(dataDir().resolve(base)) ? text(dataDir().resolve(base), null) : null;
        Matcher m = DATE_SUFFIX.matcher(base);
        if (plain == null && m.matches()) {
            LocalDate wanted = LocalDate.parse(m.group(2), ISO);
            LocalDate stored = wanted.equals(LocalDate.now()) ? DAY : NEXT_DAY;
            Path dated = dataDir().resolve(m.group(1) + ISO.format(stored));
            if (Files.isRegularFile(dated)) plain = text(dated, ChronoUnit.DAYS.between(stored, wanted));
        }
        if (plain != null) return gz ? gzip(plain) : plain;
        if (path.endsWith(".png") || path.endsWith(".jpg")) return placeholder;
        return null;
    }

    /** The file's bytes; text files get their 2024 dates moved by days (null: from DAY to today). */
    static byte[] text(Path file, Long days) throws IOException {
        byte[] bytes = Files.readAllBytes(file);
        String name = file.getFileName().toString();
        if (name.endsWith(".png") || name.endsWith(".jpg")) return bytes;
        long shift = days != null ? days : ChronoUnit.DAYS.between(DAY, LocalDate.now());
        Matcher m = DATE.matcher(new String(bytes, StandardCharsets.UTF_8));
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String d = m.group(1);
            DateTimeFormatter f = d.charAt(4) == '-' ? ISO : DOTS;
            try {
                d = f.format(LocalDate.parse(d, f).plusDays(shift));
            } catch (Exception e) {
                // not a real date: left as it is
            }
            m.appendReplacement(out, d);
        }
        m.appendTail(out);
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] gzip(byte[] plain) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(plain);
        }
        return bytes.toByteArray();
    }

    static JsonArray json(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataDir().resolve(name)), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /** True when the text holds one of the words of q, in any case. */
    static boolean matches(String text, String q) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase().split("[^\\p{L}\\p{N}]+")));
        for (String w : q.toLowerCase().split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty() && words.contains(w)) return true;
        }
        return false;
    }

    static int count(Map<String, String> q, String key) {
        try {
            return Integer.parseInt(q.get(key));
        } catch (Exception e) {
            return 20;
        }
    }

    /** Google News items look like: image in the first div, text in the third font of the second div. */
    static String rss(Map<String, String> q) throws IOException {
        String query = q.getOrDefault("q", "");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
                .append(esc(query)).append(" - News</title><link>http://news.google.com/news</link><description>News</description>\n");
        int left = count(q, "num");
        for (JsonElement e : json("news.json")) {
            JsonObject n = e.getAsJsonObject();
            String title = n.get("title").getAsString(), text = n.get("text").getAsString();
            if (left <= 0 || !matches(title + " " + text, query)) continue;
            left--;
            String html = "<table><tr><td><div><img src=\"" + n.get("image").getAsString() + "\"></div></td><td><div><font>"
                    + n.get("source").getAsString() + "</font><font>" + title + "</font><font>" + text + "</font></div></td></tr></table>";
            sb.append("<item><title>").append(esc(title)).append("</title><link>").append(esc(n.get("link").getAsString()))
                    .append("</link><pubDate>").append(n.get("pubDate").getAsString()).append("</pubDate><description>")
                    .append(esc(html)).append("</description></item>\n");
        }
        return sb.append("</channel></rss>\n").toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static byte[] tweets(String path, Map<String, String> q) throws IOException {
        JsonArray found = new JsonArray();
        boolean search = path.equals("1.1/search/tweets.json");
        if (!search && !path.equals("1.1/statuses/user_timeline.json")) return null;
        int left = count(q, "count");
        for (JsonElement e : json("tweets.json")) {
            JsonObject t = e.getAsJsonObject();
            boolean hit = search ? matches(t.get("text").getAsString(), q.getOrDefault("q", ""))
                    : t.getAsJsonObject("user").get("screen_name").getAsString().equalsIgnoreCase(q.getOrDefault("screen_name", ""));
            if (hit && left-- > 0) found.add(t);
        }
        JsonElement answer = found;
        if (search) {
            JsonObject o = new JsonObject();
            o.add("statuses", found);
            answer = o;
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A size x size RGBA PNG: a grey disc on a transparent ground. */
    static byte[] png(int size) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        float r = size / 2f;
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                boolean in = (x + .5f - r) * (x + .5f - r) + (y + .5f - r) * (y + .5f - r) <= r * r;
                raw.write(new byte[] {(byte) 0x90, (byte) 0x90, (byte) 0x90, (byte) (in ? 255 : 0)});
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 6, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        png.write(int4(data.length));
        png.write(t);
        png.write(data);
        png.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
