/*
 * STAND-IN: a small working replacement of the shop's server (www.shop.example) and of its upload
 * host (www.upload-host.example), which can't be had here. It answers only what the app and its
 * pages call, on the JDK's own HTTP server. The app reaches it because the start class and the
 * tests point the app's AsyncHttpClient at it with setProxy("127.0.0.1", port): requests arrive as
 * "GET http://www.shop.example/x.do", and no URL in the app changes.
 *
 *   mobilemain_index.do            the goods of the data file goods.tsv beside this file, as JSON
 *   mobileregister_makecode.do     a new random captcha for the caller's session, as PNG bytes
 *   mobileregister_sendcode.do     checks "phone" and "code" against the session's captcha
 *   mobileshoppingcart_deleteAll.do  empties the session's cart (a new session's cart holds the
 *                                  goods.tsv "cart" counts) and says what it removed
 *   mobileuserdata_upload.do       stores the multipart "file" as <id>.<prefix> and says where
 *
 * Sessions are kept in memory under the JSESSIONID cookie.
 */
package shopstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ShopServer implements HttpHandler {

    private static final String SESSION_COOKIE = "JSESSIONID";
    private static final Pattern SESSION_PATTERN = Pattern.compile(SESSION_COOKIE + "=([\\w-]+)");
    private static final Pattern PHONE_PATTERN = Pattern.compile("1\\d{10}");
    private static final String UPLOAD_BASE = "http://www.upload-host.example/upload/";

    /** 3x5 glyphs of the digits 0-9, a row a string. */
    private static final String[][] DIGITS = {
            {"111", "101", "101", "101", "111"}, {"010", "110", "010", "010", "111"},
            {"111", "001", "111", "100", "111"}, {"111", "001", "111", "001", "111"},
            {"101", "101", "111", "001", "001"}, {"111", "100", "111", "001", "111"},
            {"111", "100", "111", "101", "111"}, {"111", "001", "010", "010", "010"},
            {"111", "101", "111", "101", "111"}, {"111", "101", "111", "001", "111"}};

    private final HttpServer mServer;
    private final File mGoodsFile;
    private final File mUploadDir;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Session> mSessions = new ConcurrentHashMap<>();

    private static class Session {
        String captcha;
        String smsCode;
        Map<String, Integer> cart = new LinkedHashMap<>();
    }

    /**
     * Starts on 127.0.0.1 at the given port (0: any free one), reading goods from goodsFile and
     * storing uploads in uploadDir.
     */
    public ShopServer(int port, File goodsFile, File uploadDir) throws IOException {
        mGoodsFile = goodsFile;
        mUploadDir = uploadDir;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Session session = session(exchange);
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.endsWith("/mobileuserdata_upload.do")) {
                upload(exchange, body);
                return;
            }
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            if (path.endsWith("/mobilemain_index.do")) {
                send(exchange, 200, "{\"success\":true,\"goods\":" + goodsJson() + "}");
            } else if (path.endsWith("/mobileregister_makecode.do")) {
                session.captcha = String.format("%04d", mRandom.nextInt(10000));
                send(exchange, 200, "image/png", captchaPng(session.captcha));
            } else if (path.endsWith("/mobileregister_sendcode.do")) {
                send(exchange, 200, sendCode(session, params.get("phone"), params.get("code")));
            } else if (path.endsWith("/mobileshoppingcart_deleteAll.do")) {
                send(exchange, 200, deleteAll(session));
            } else {
                send(exchange, 404, "{\"success\":false,\"msg\":\"not found: " + path + "\"}");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"success\":false,\"msg\":\"" + e + "\"}");
        }
    }

    /** The caller's session by its cookie; a new one (with a Set-Cookie) when it has none. */
    private Session session(HttpExchange exchange) throws IOException {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        Matcher m = SESSION_PATTERN.matcher(cookie == null ? "" : cookie);
        if (m.find() && mSessions.containsKey(m.group(1))) {
            return mSessions.get(m.group(1));
        }
        String id = UUID.randomUUID().toString();
        Session session = new Session();
        for (String[] goods : readGoods()) {
            int count = Integer.parseInt(goods[3]);
            if (count > 0) {
                session.cart.put(goods[0], count);
            }
        }
        mSessions.put(id, session);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + id + "; Path=/");
        return session;
    }

    private String sendCode(Session session, String phone, String code) {
        if (session.captcha == null) {
            return result(false, "请先获取图片验证码");
        }
        if (phone == null || !PHONE_PATTERN.matcher(phone).matches()) {
            return result(false, "手机号码格式不正确");
        }
        if (!session.captcha.equals(code)) {
            return result(false, "图片验证码错误");
        }
        // A captcha serves one code; the SMS code stays with the session.
        session.captcha = null;
        session.smsCode = String.format("%06d", mRandom.nextInt(1000000));
        return result(true, "验证码已发送至" + phone);
    }

    private String deleteAll(Session session) throws IOException {
        Map<String, String[]> byId = new HashMap<>();
        for (String[] goods : readGoods()) {
            byId.put(goods[0], goods);
        }
        StringBuilder removed = new StringBuilder();
        for (Map.Entry<String, Integer> item : session.cart.entrySet()) {
            String[] goods = byId.get(item.getKey());
            removed.append(removed.length() == 0 ? "" : ",").append("{\"id\":").append(item.getKey())
                    .append(",\"name\":\"").append(goods == null ? "" : goods[1])
                    .append("\",\"count\":").append(item.getValue()).append("}");
        }
        session.cart.clear();
        return "{\"success\":true,\"removed\":[" + removed + "]}";
    }

    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        Map<String, byte[]> parts = m.find() ? parseMultipart(body, m.group(1)) : new HashMap<String, byte[]>();
        byte[] file = parts.get("file");
        byte[] prefix = parts.get("prefix");
        if (file == null || file.length == 0 || prefix == null) {
            send(exchange, 400, result(false, "缺少上传文件"));
            return;
        }
        String name = UUID.randomUUID() + "." + new String(prefix, StandardCharsets.UTF_8).trim();
        Files.write(new File(mUploadDir, name).toPath(), file);
        send(exchange, 200, "{\"success\":true,\"url\":\"" + UPLOAD_BASE + name + "\",\"size\":" + file.length + "}");
    }

    /** The parts of a multipart/form-data body by their names. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                int contentStart = headersEnd + 4;
                byte[] content = new byte[next - 2 - contentStart];
                System.arraycopy(body, contentStart, content, 0, content.length);
                parts.put(name.group(1), content);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The rows of goods.tsv after its header: id, name, price, cart count. */
    private List<String[]> readGoods() throws IOException {
        List<String> lines = Files.readAllLines(mGoodsFile.toPath(), StandardCharsets.UTF_8);
        List<String[]> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (!line.trim().isEmpty()) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private String goodsJson() throws IOException {
        StringBuilder json = new StringBuilder("[");
        for (String[] goods : readGoods()) {
            json.append(json.length() == 1 ? "" : ",").append("{\"id\":").append(goods[0])
                    .append(",\"name\":\"").append(goods[1]).append("\",\"price\":\"").append(goods[2]).append("\"}");
        }
        return json.append("]").toString();
    }

    /** The captcha's digits drawn 8 pixels a glyph cell, dark on light, with speckles. */
    private byte[] captchaPng(String text) throws IOException {
        int scale = 8;
        BufferedImage image = new BufferedImage((text.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, mRandom.nextInt(12) == 0 ? 0xB0B0B0 : 0xF2F2F2);
            }
        }
        for (int i = 0; i < text.length(); i++) {
            String[] glyph = DIGITS[text.charAt(i) - '0'];
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if (glyph[row].charAt(col) == '1') {
                        for (int dx = 0; dx < scale; dx++) {
                            for (int dy = 0; dy < scale; dy++) {
                                image.setRGB((i * 4 + 1 + col) * scale + dx, (row + 1) * scale + dy, 0x1F3A93);
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String result(boolean success, String msg) {
        return "{\"success\":" + success + ",\"msg\":\"" + msg + "\"}";
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
