package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import standin.StoreState.Book;

/**
 * Stands in for the store/account server (api.store.example, api.bookstore.example,
 * pay.bookstore.example): a local HTTP server on the loopback address that answers the endpoints
 * the app calls from its StoreState and the request. start() sets the system property
 * torbedor.server to its base URL, which URL.resolve sends every app request to.
 * JSON answers are {"code":0,"msg":"ok","body":{...}}; an error has code != 0 and its msg.
 */
public class StandInServer {
    public static final String FILES = "https://api.store.example/files/";
    private static final String[] EXT = {"ebk3", "epub", "zip"};

    public final StoreState state = new StoreState();
    public String baseUrl;
    private HttpServer http;
    private ExecutorService executor;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static StandInServer start() {
        StandInServer server = new StandInServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        InetSocketAddress address = server.http.getAddress();
        server.baseUrl = "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
        System.setProperty("torbedor.server", server.baseUrl);
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (baseUrl.equals(System.getProperty("torbedor.server"))) {
            System.clearProperty("torbedor.server");
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            String type = "application/json; charset=utf-8";
            int status = 200;
            byte[] out;
            if (path.startsWith("/files/")) {
                out = bytes(path.substring(7));
                type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
            } else if (path.startsWith("/Recharge/")) {
                out = (path.endsWith("/agreement") ? "<html><body><h3>Recharge agreement</h3><p>Coins and vouchers"
                        + " buy books and chapters in this app; bought content stays yours.</p></body></html>"
                        : rechargePage()).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Object answer;
                synchronized (state) {
                    try {
                        Object body = route(path, p);
                        answer = body == null ? null : map("code", 0, "msg", "ok", "body", body);
                    } catch (Fail f) {
                        answer = map("code", f.code, "msg", f.getMessage());
                    }
                }
                if (answer == null) {
                    status = 404;
                    type = "text/plain";
                }
                out = (answer == null ? "not found: " + path : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private Object route(String path, Map<String, String> p) {
        switch (path) {
            case "/account/charge": return chargeList();
            case "/account/recharge/list": return records();
            case "/store/book/detail": return bookInfo(book(p.get("book_id")));
            case "/store/book/trial": return trial(p);
            case "/store/comment/list": return comments(p.get("topic_id"));
            case "/coupon/claim": return claim(p);
            case "/user/dot": return map("info", state.dot ? 1 : 0);
            case "/user/coupons": return map("list", coupons(true));
            case "/": return map("books", state.books.size(), "time", StoreState.now());
            case "/user/fid": return fid(p);
            case "/account/login": return login(p);
            case "/account/sms_code": return smsCode(p);
            case "/account/authorize": return authorize(p);
        }
        String kind = path.substring(path.lastIndexOf('/') + 1);
        if (!kind.matches("book|chapter|batch|pack")) {
            return null;
        }
        if (path.startsWith("/store/fee/")) {
            return quoteBody(quote(kind, p));
        }
        return path.startsWith("/store/buy/") ? buy(kind, p) : null;
    }

    // ---- Store --------------------------------------------------------------------------------

    private final class Quote {
        Book book;
        boolean single;
        int start, end, count, original, price;
    }

    private Book book(String id) {
        Book book = id == null ? null : state.books.get(id);
        if (book == null) {
            throw new Fail(1, "book not found: " + id);
        }
        return book;
    }

    private int chapter(Book book, String id) {
        int chapter = toInt(id, -1);
        if (chapter < 1 || chapter > book.chapters) {
            throw new Fail(2, "chapter not found: " + id);
        }
        return chapter;
    }

    /** The chapter range a quote or purchase covers, and its price. */
    private Quote quote(String kind, Map<String, String> p) {
        Quote q = new Quote();
        Book b = q.book = book(p.get("book_id"));
        q.start = 1;
        q.end = b.chapters;
        if (b.feeUnit != 10 && kind.equals("chapter")) {
            q.single = true;
            q.start = q.end = chapter(b, p.get("chapter_id"));
        } else if (b.feeUnit != 10 && kind.equals("pack")) {
            q.start = chapter(b, p.get("chapter_id"));
        } else if (b.feeUnit != 10 && kind.equals("batch")) {
            int size = toInt(p.get("batch_size"), 0);
            if (size < 1) {
                throw new Fail(2, "bad batch size");
            }
            if (p.get("start_chapter_id") != null) {
                q.start = chapter(b, p.get("start_chapter_id"));
            } else {
                while (q.start < b.chapters && state.readable(b, q.start)) q.start++;
            }
            q.end = Math.min(b.chapters, q.start + size - 1);
        }
        for (int c = q.start; c <= q.end; c++) {
            if (!state.readable(b, c)) q.count++;
        }
        q.original = b.feeUnit == 10 ? (q.count > 0 ? b.bookPrice : 0) : q.count * b.chapterPrice;
        q.price = (int) (q.original * b.discount);
        return q;
    }

    private Object quoteBody(Quote q) {
        Book b = q.book;
        Map<String, Object> info = map("book_name", b.name, "author", b.author,
                "chapter_name", q.single ? "Chapter " + q.start : "", "book_type", b.type, "fee_unit", b.feeUnit,
                "price", q.price, "original_price", q.original, "discount", b.discount,
                "is_book_discounted", b.discount < 1, "is_vouchers_allowed", b.vouchersAllowed,
                "fee_chapter_count", q.count, "start_chapter_id", q.start, "end_chapter_id", q.single ? 0 : q.end,
                "coin_balance", state.coins, "vouchers_balance", state.vouchers);
        return map("fee_info", info, "voucher_list", coupons(q.price > 0), "download_info", map("start_chapter_id", q.start,
                "end_chapter_id", q.end, "batch_url", FILES + batchPath(b, q.start, q.end)));
    }

    private List<Object> coupons(boolean usable) {
        List<Object> coupons = new ArrayList<>();
        for (Map.Entry<String, Float> coupon : state.coupons.entrySet()) {
            if (usable) coupons.add(map("key", coupon.getKey(), "discount", coupon.getValue()));
        }
        return coupons;
    }

    /** Takes the (coupon-reduced) price, vouchers first where allowed, and hands out the files. */
    private Object buy(String kind, Map<String, String> p) {
        Quote q = quote(kind, p);
        Book b = q.book;
        int pay = q.price;
        String key = p.get("coupon_key");
        if (key != null && !key.isEmpty()) {
            Float discount = state.coupons.get(key);
            if (discount == null) {
                throw new Fail(5, "coupon not found: " + key);
            }
            pay = (int) (pay * discount);
            pay -= pay % 6;
        }
        int fromVouchers = b.vouchersAllowed ? Math.min(state.vouchers, pay) : 0;
        if (pay - fromVouchers > state.coins) {
            throw new Fail(3, "insufficient balance");
        }
        state.vouchers -= fromVouchers;
        state.coins -= pay - fromVouchers;
        if (key != null) state.coupons.remove(key);
        for (int c = q.start; c <= q.end; c++) {
            state.bought.add(b.id + ":" + c);
        }
        String path = q.single ? chapterPath(b, q.start)
                : kind.equals("batch") ? batchPath(b, q.start, q.end) : "book/" + b.id + "." + EXT[b.type];
        Map<String, Object> answer = download(b, path, q.start, q.end);
        if (b.type == 2 && !q.single) {
            List<Object> chapters = new ArrayList<>();
            for (int c = q.start; c <= q.end; c++) {
                chapters.add(map("id", c, "url", FILES + chapterPath(b, c)));
            }
            answer.put("is_chapter_divided", true);
            answer.put("chapters", chapters);
        }
        return answer;
    }

    private Object trial(Map<String, String> p) {
        Book b = book(p.get("book_id"));
        int start = chapter(b, p.get("chapter_id"));
        if (!state.readable(b, start)) {
            throw new Fail(4, "chapter " + start + " is not free or bought");
        }
        int end = start;
        while (end < b.chapters && state.readable(b, end + 1)) end++;
        String path = b.type == 1 ? "book/" + b.id + ".epub" : chapterPath(b, start);
        return map("book_info", bookInfo(b), "download_info", download(b, path, start, end));
    }

    private Map<String, Object> download(Book b, String path, int start, int end) {
        return map("url", FILES + path, "batch_url", FILES + batchPath(b, start, end), "file_size", bytes(path).length,
                "drm_version", 1, "is_need_drm", false, "start_chapter_id", start, "end_chapter_id", end,
                "is_chapter_divided", false);
    }

    private static String chapterPath(Book b, int c) {
        return b.type == 2 ? "cartoon/" + b.id + "/" + c + ".zip" : "chapter/" + b.id + "/" + c + ".chp";
    }

    private static String batchPath(Book b, int start, int end) {
        return "batch/" + b.id + "_" + start + "_" + end + ".zip";
    }

    private Object bookInfo(Book b) {
        return map("id", b.id, "full_name", b.name, "author", b.author, "type", b.type, "lang", b.lang,
                "chapter_count", b.chapters, "free_chapters", b.freeChapters);
    }

    private Object comments(String topicId) {
        List<StoreState.Comment> comments = topicId == null ? null : state.topics.get(topicId);
        if (comments == null) {
            throw new Fail(6, "topic not found: " + topicId);
        }
        List<Object> list = new ArrayList<>();
        for (StoreState.Comment c : comments) {
            list.add(map("user", c.user, "content", c.content));
        }
        return map("topic_id", topicId, "list", list);
    }

    // ---- Charge, coupons, dot, fid --------------------------------------------------------------

    private Object chargeList() {
        List<Object> items = new ArrayList<>();
        for (StoreState.Charge c : state.charges) {
            // a package that has no gift of any kind (base, promotion or first recharge) lists none
            Object gift = map("name", state.giftName(), "base_gift", c.baseGift, "voucher", state.giftVoucher(c));
            items.add(map("fee_id", c.feeId, "coin", c.coin, "amount_show", c.amountShow, "is_recommend", c.recommend ? 1 : 0,
                    "gifts", c.baseGift + c.promoVoucher + c.firstVoucher == 0 ? List.of() : List.of(gift)));
        }
        Map<String, Object> body = map("items", items);
        if (state.promotionActive()) {
            try {
                long left = new SimpleDateFormat(StoreState.TIME).parse(state.promoEnd).getTime() - System.currentTimeMillis();
                body.put("act_time", map("count_down", left, "act_start", state.promoStart, "act_end", state.promoEnd));
            } catch (java.text.ParseException e) {
                throw new Fail(500, "bad promotion time");
            }
        }
        return body;
    }

    private Object records() {
        List<Object> items = new ArrayList<>();
        for (StoreState.Record r : state.records) {
            items.add(map("order_id", r.orderId, "time", r.time, "amount", r.amount, "coin", r.coin, "voucher", r.voucher));
        }
        return map("items", items);
    }

    /** A claim is once per (type, amount, key): "voucher" adds vouchers, other types a coupon (amount = price factor). */
    private Object claim(Map<String, String> p) {
        String type = p.getOrDefault("type", ""), amount = p.getOrDefault("amount", "");
        if (!state.claimedKeys.add(type + ":" + amount + ":" + p.get("key"))) {
            return map("successful", false);
        }
        try {
            if (type.equals("voucher")) {
                state.vouchers += Integer.parseInt(amount);
            } else {
                state.coupons.put("CP-" + state.claimedKeys.size() + "-" + amount, Float.parseFloat(amount));
            }
        } catch (NumberFormatException e) {
            throw new Fail(6, "bad amount: " + amount);
        }
        state.dot = true;
        return map("successful", true);
    }

    private Object fid(Map<String, String> p) {
        String user = p.getOrDefault("usr", "");
        Integer fid = state.fids.computeIfAbsent(user, k -> 5001 + state.fids.size());
        String lang = p.get("lang");
        return map("fid", fid, "language", lang == null || lang.isEmpty() ? "en" : lang, "area", state.area);
    }

    // ---- Accounts ----------------------------------------------------------------------------------

    private Object login(Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        String key;
        StoreState.Account account;
        if (type.equals("email")) {
            key = "email:" + p.get("email");
            account = state.accounts.get(key);
            if (account == null || !account.password.equals(p.get("password"))) {
                throw new Fail(11, "wrong email or password");
            }
        } else if (type.equals("phone")) {
            String code = state.smsCodes.get(p.get("phone"));
            if (code == null || !code.equals(p.get("code"))) {
                throw new Fail(12, "wrong verification code");
            }
            state.smsCodes.remove(p.get("phone"));
            key = "phone:" + p.get("phone");
        } else if (type.matches("line|google|facebook|instagram|weixin")) {
            String id = p.getOrDefault("open_id", "");
            if (id.isEmpty()) id = p.getOrDefault("token", "");
            if (id.isEmpty()) {
                throw new Fail(10, "no " + type + " credential");
            }
            key = type + ":" + id;
        } else {
            throw new Fail(10, "unknown login type: " + type);
        }
        account = state.accounts.get(key);
        if (account == null) {
            account = state.newAccount(key, null);
        }
        String token = UUID.randomUUID().toString();
        state.tokens.put(token, key);
        return map("user_name", account.userName, "nick_name", account.nickName, "avatar", account.avatar, "token", token);
    }

    private Object smsCode(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        if (!phone.matches("\\+?[0-9 -]{5,20}")) {
            throw new Fail(13, "bad phone number");
        }
        // No text message is sent: the code is only kept for /account/login to check and then
        // remove, whereas the server this stands in for texts it to the phone.
        state.smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return map("sent", true);
    }

    private Object authorize(Map<String, String> p) {
        String key = state.tokens.get(p.get("token"));
        if (key == null) {
            throw new Fail(401, "bad token");
        }
        if (p.getOrDefault("app_id", "").isEmpty() || p.getOrDefault("package", "").isEmpty()) {
            throw new Fail(14, "app_id and package are required");
        }
        String token = UUID.randomUUID().toString();
        state.tokens.put(token, key);
        return map("code", Long.toHexString(random.nextLong()), "token", token);
    }

    // ---- Pages, files, helpers -------------------------------------------------------------------------

    private String rechargePage() {
        StringBuilder html = new StringBuilder("<html><body><h3>Balance: ");
        synchronized (state) {
            html.append(state.coins).append(" coins + ").append(state.vouchers).append(" vouchers</h3><ul>");
            for (StoreState.Charge c : state.charges) {
                html.append("<li>").append(c.coin).append(" coins: ").append(c.amountShow).append("</li>");
            }
        }
        return html.append("</ul></body></html>").toString();
    }

    /** The bytes of a file: a .zip is an archive with one text entry, a .png a picture, else text. */
    static byte[] bytes(String path) {
        String text = "Stand-in file " + path + "\n";
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (path.endsWith(".zip")) {
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    String name = path.substring(path.lastIndexOf('/') + 1);
                    zip.putNextEntry(new ZipEntry(name.substring(0, name.length() - 4) + ".txt"));
                    zip.write(text.getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                return out.toByteArray();
            } else if (path.endsWith(".png")) {
                BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                ImageIO.write(image, "png", out);
                return out.toByteArray();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String form;
        try (InputStream in = ex.getRequestBody()) {
            form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
