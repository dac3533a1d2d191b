/* Stand-in for the app's backend, written for this project: a small HTTP server on 127.0.0.1 answering ApiInterface,
   the BaseUrlConfig web pages, generated pictures and the update APK. */
package stub.server;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Serves an HTTP imitation of the app's backend on the loopback address, from a pool of daemon
 * threads. Paths under files/ return bytes that Backend stores, a generated zip for
 * app-release.apk, or striped PNGs whose colours come from the numbers in the name. Paths under
 * rs/app/web/ return HTML pages from Backend. Every other path goes to Backend.call with its token
 * header, decoded query and either its multipart parts or its JSON body. A result is wrapped with
 * code OK, a Backend.Fail becomes an error envelope (NOT_FOUND gives a plain 404), and any other
 * runtime exception gives a FAIL envelope.
 */
public class StubServer {
    private static final int[] COLORS = {0xF4A261, 0xE76F51, 0x2A9D8F, 0x264653, 0xE9C46A, 0x8AB17D, 0x6D597A, 0x4D96FF};

    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend;

    /** One part of a multipart body. */
    static class Part {
        final String name, filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        backend = new Backend("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on the given port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return backend.base;
    }

    /** Back to the seeded state. */
    public void reset() {
        backend.reset();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath().trim().replaceAll("^/+|/+$", "").trim();
            byte[] body = read(x.getRequestBody());
            if (path.startsWith("files/")) {
                byte[] data = file(path.substring(6));
                send(x, data == null ? 404 : 200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : path.matches(".*\\.jpe?g") ? "image/jpeg" : "image/png", data == null ? new byte[0] : data);
                return;
            }
            if (path.startsWith("rs/app/web/")) {
                String html;
                synchronized (backend) {
                    html = backend.page(path.substring(11));
                }
                send(x, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Backend.Req q = new Backend.Req();
            q.path = path;
            q.token = x.getRequestHeaders().getFirst("token");
            String raw = x.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    int eq = kv.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
                    q.query.computeIfAbsent(k, key -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && boundary.find()) {
                q.parts = multipart(body, boundary.group(1));
            } else if (body.length > 0) {
                q.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            }
            Map<String, Object> answer;
            try {
                answer = Backend.m("code", Backend.OK, "message", "", "result", backend.call(q));
            } catch (Backend.Fail f) {
                if (f.code == Backend.NOT_FOUND) throw f;
                answer = Backend.m("code", f.code, "errorId", "", "message", f.getMessage());
            }
            send(x, 200, "application/json; charset=utf-8", backend.gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Backend.Fail f) {
            send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 200, "application/json; charset=utf-8",
                    backend.gson.toJson(Backend.m("code", Backend.FAIL, "errorId", "", "message", "请求参数错误")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange x, int status, String type, byte[] data) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    private byte[] file(String name) throws IOException {
        synchronized (backend) {
            if (backend.files.containsKey(name)) return backend.files.get(name);
        }
        if (name.equals("app-release.apk")) return apk();
        Matcher m = Pattern.compile("(meal|banner|avatar)-(\\d+)(?:-(\\d+))?\\.png").matcher(name);
        if (!m.matches()) return null;
        int seed = Integer.parseInt(m.group(2)) * 3 + (m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
        return m.group(1).equals("banner") ? png(seed, 320, 128) : m.group(1).equals("avatar") ? png(seed, 96, 96) : png(seed, 160, 120);
    }

    /** A small striped picture in two colours of the palette. */
    static byte[] png(int seed, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int a = COLORS[seed % COLORS.length], b = COLORS[(seed + 3) % COLORS.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, ((x + y) / 16) % 2 == 0 ? a : b);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Zip bytes standing in for the update package (large enough for the download progress to move). */
    static byte[] apk() throws IOException {
        // Unlike a real Android package, these bytes hold only a plain-text AndroidManifest.xml
        // entry and 256 KiB of random filler under classes.dex, so the file cannot be installed;
        // the fixed seed 1 makes every call return the same bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("stand-in update package of the stub backend".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[256 * 1024];
            new Random(1).nextBytes(filler);
            zip.write(filler);
        }
        return out.toByteArray();
    }

    static String html(String title, String body) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(escape(title)).append("</title></head><body><h3>").append(escape(title)).append("</h3>");
        for (String line : body.split("\n")) sb.append("<p>").append(escape(line)).append("</p>");
        return sb.append("</body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static List<Part> multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            parts.add(new Part(param(head, "name"), param(head, "filename"), Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2))));
            pos = next;
        }
        return parts;
    }

    private static String param(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
