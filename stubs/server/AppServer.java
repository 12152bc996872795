// Stand-in for the app server (not to be had here): a small HTTP server on 127.0.0.1 that answers the
// app's requests. It knows the accounts it is given at its start (passwords checked as md5), never
// grants VIP, and cuts the subject out of a photo by its own rule: pixels close to the colour along the
// photo's border become transparent.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class AppServer {
    private final HttpServer http;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private volatile String policy = "<p>隐私政策（服务器版）：我们仅处理您选择的图片。</p>";

    private AppServer(Map<String, String> accounts) throws IOException {
        accounts.forEach((user, password) -> passwords.put(user, md5(password)));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server that knows these accounts (name to plain password). */
    public static AppServer start(Map<String, String> accounts) throws IOException {
        return new AppServer(accounts);
    }

    /** The base URL the app takes as chang.pin.jie.api. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/m/";
    }

    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Sets the privacy policy text the server answers; null answers a policy without one. */
    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public boolean hasAccount(String username) {
        return passwords.containsKey(username);
    }

    public void stop() {
        http.stop(0);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> answer(int code, String msg, Object obj) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("obj", obj);
        return map;
    }

    private static Map<String, Object> user(String username) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("username", username);
        user.put("nickName", username);
        user.put("loginType", "1");
        user.put("isVip", 0);
        return user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Object reply;
        if (path.startsWith("/files/") && files.containsKey(path)) {
            send(exchange, files.get(path), "image/png");
            return;
        } else if (type != null && type.startsWith("multipart/form-data")) {
            byte[] file = filePart(body, type.substring(type.indexOf("boundary=") + 9));
            reply = path.endsWith("api/matting") ? matting(file) : upload(file);
        } else {
            reply = form(path.substring(path.lastIndexOf('/') + 1), params(new String(body, StandardCharsets.UTF_8)));
        }
        send(exchange, gson.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> params(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private synchronized Object form(String name, Map<String, String> p) {
        String username = p.getOrDefault("username", "");
        switch (name) {
            case "queryConfigByKey": {
                Map<String, Object> config = answer(200, "", null);
                Map<String, String> obj = new HashMap<>();
                obj.put("appName", "chang.pin.jie.ads");
                obj.put("status", "1");
                for (String store : new String[]{"huawei", "vivo", "xiaomi", "oppo"}) obj.put(store, "887" + store.length());
                config.put("obj", obj);
                config.put("closeAd", 0);
                config.put("vacation", 0);
                return config;
            }
            case "getPolicy": {
                Map<String, String> obj = new HashMap<>();
                obj.put("privContent", policy);
                return answer(200, "", obj);
            }
            case "getCustomerQq": {
                Map<String, String> obj = new HashMap<>();
                obj.put("qq", "800012345");
                return answer(200, "", obj);
            }
            case "dologin":
                if (p.getOrDefault("pwd", "").equals(passwords.get(username))) return answer(200, "", user(username));
                return answer(201, "账号或密码错误", null);
            case "updatePsw":
                if (!p.getOrDefault("oldPsw", "").equals(passwords.get(username))) return answer(201, "旧密码错误", null);
                passwords.put(username, p.get("newPsw"));
                return answer(200, "", user(username));
            case "delAccount":
                if (p.getOrDefault("password", "").equals(passwords.get(username))) {
                    passwords.remove(username);
                    return answer(200, "", null);
                }
                return answer(201, "账号或密码错误", null);
            case "queryVipPriceByKey": {
                List<Map<String, String>> plans = new ArrayList<>();
                String[][] table = {{"永久会员", "68", "128"}, {"年度会员", "38", "68"}, {"月度会员", "18", "28"}};
                for (String[] row : table) {
                    Map<String, String> plan = new HashMap<>();
                    plan.put("productName", row[0]);
                    plan.put("productPrice", row[1]);
                    plan.put("productOriginalPrice", row[2]);
                    plans.add(plan);
                }
                return answer(200, "", plans);
            }
            case "updateVip":
                return answer(201, "订单未支付", null);
            case "saveContact":
                feedback.add(p);
                return answer(200, "", null);
            default:
                return answer(404, "no such api: " + name, null);
        }
    }

    private Object upload(byte[] file) {
        if (file == null) return answer(201, "no file", null);
        String name = "/files/" + files.size() + ".png";
        files.put(name, file);
        return answer(200, "", baseUrl().replace("/m/", "") + name);
    }

    /** The photo with the pixels close to its mean border colour made transparent, as Base64 PNG in "obj". */
    private Object matting(byte[] file) throws IOException {
        BufferedImage image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
        if (image == null) return answer(201, "图片有误", null);
        int w = image.getWidth(), h = image.getHeight();
        long r = 0, g = 0, b = 0, n = 0;
        for (int x = 0; x < w; x++) {
            for (int y : new int[]{0, h - 1}) {
                int c = image.getRGB(x, y);
                r += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255; n++;
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x : new int[]{0, w - 1}) {
                int c = image.getRGB(x, y);
                r += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255; n++;
            }
        }
        r /= n; g /= n; b /= n;
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = image.getRGB(x, y);
                long d = Math.abs(((c >> 16) & 255) - r) + Math.abs(((c >> 8) & 255) - g) + Math.abs((c & 255) - b);
                out.setRGB(x, y, d < 60 ? 0 : c | 0xFF000000);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(out, "png", png);
        return answer(200, "", Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    /** The bytes of the first part of a multipart body that carries a file name. */
    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String marker = "--" + boundary;
        for (int start = text.indexOf(marker); start >= 0; start = text.indexOf(marker, start + marker.length())) {
            int headerEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + marker, headerEnd);
            if (headerEnd < 0 || next < 0) break;
            if (text.substring(start, headerEnd).contains("filename=")) {
                return text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
