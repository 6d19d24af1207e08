/*
 * Stand-in for the shop's web server, which cannot be had here: the PHP endpoints under
 * <base>/app/ that webService/APIInterface and APIInterfaceChecing call, the pages the app opens
 * in its browser, and the images its data names. It answers from seed.json and keeps what the
 * app sends (customers, orders, comments, tickets, seen stories, video views) in memory.
 * The payment pages belong to a billing service: they answer unpaid unless a test calls setPaid.
 */
package shopserver;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Collator;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import shopserver.Seed.*;

/**
 * Each request to /app/ is parsed into one field map, query string first and then the body as
 * URL-encoded text or multipart text parts, so body fields overwrite query fields of the same
 * name. Image paths get a generated PNG, and other names become an RTL HTML page or pass through
 * answer, products and people in turn; null from all three gives 404 and an exception gives 500.
 * JSON leaves out fields marked Seed.Hide, and every {base} is replaced by a URL built from the
 * Host header. Endpoint work runs under the server's own lock, and refresh recomputes product
 * stock at start and after each purchase.
 */
public class ShopServer {
    private static final Gson OUT = new GsonBuilder().disableHtmlEscaping().setExclusionStrategies(new ExclusionStrategy() {
        public boolean shouldSkipField(FieldAttributes f) { return f.getAnnotation(Seed.Hide.class) != null; }
        public boolean shouldSkipClass(Class<?> c) { return false; }
    }).create();
    private static final Map<String, String> PAGES = Map.of("str_blog.php", "blog", "str_about.php", "about",
            "str_help.php", "help", "str_rules.php", "rules", "str_amatis_about.php", "amatis_about");

    private final HttpServer server;
    private final Seed seed;
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();          // mobile -> one-time code
    private final Map<String, Set<Integer>> seenStories = new HashMap<>(); // device id -> story ids
    private final Map<String, Integer> videoViews = new HashMap<>();     // video url -> views
    private final List<Order> orders = new ArrayList<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private boolean paid;

    private ShopServer(int port, Seed seed) throws IOException {
        this.seed = seed;
        for (Product p : seed.products) refresh(p);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) with the seed file. */
    public static ShopServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        String path = System.getProperty("shop.seed", "stubs/shop-server/seed.json");
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return new ShopServer(port, new Gson().fromJson(r, Seed.class));
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** The billing service's answer on the payment pages and for str_change_order_payment.php. */
    public synchronized void setPaid(boolean paid) { this.paid = paid; }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop server running; point the app at userInfo.setBaseUrl(\"http://127.0.0.1:" + s.port() + "/app/\")");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/app/".length());
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> f = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), f);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) multipart(body, type.substring(type.indexOf("boundary=") + 9), f);
            else form(new String(body, StandardCharsets.UTF_8), f);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/app/";

            if (name.matches("(?i).+\\.(png|jpe?g|gif|webp)")) {
                send(ex, 200, "image/png", image(name));
                return;
            }
            String html = null, json = null;
            synchronized (this) {
                if (PAGES.containsKey(name) && seed.pages.containsKey(PAGES.get(name))) {
                    html = page(seed.store.get("company").getAsString(), seed.pages.get(PAGES.get(name)).replace("{base}", base));
                } else if (name.equals("downloadUpdate.php")) {
                    html = page("نسخه " + seed.version, "<p>آخرین نسخه برنامه: " + seed.version + "</p><p>فایل نصب روی این سرور نیست.</p>");
                } else if (name.equals("str_Pay.php") || name.equals("str_idpay.php")) {
                    html = page(paid ? "200" : "400", paid ? "<p>پرداخت انجام شد.</p>" : "<p>پرداخت انجام نشد.</p>");
                } else {
                    Object a = answer(name, f);
                    if (a != null) json = OUT.toJson(a).replace("{base}", base);
                }
            }
            if (html != null) send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            else if (json != null) send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            else send(ex, 404, "text/plain", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(data); }
    }

    private static void form(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts of a multipart/form-data body; file parts are skipped. Gson-encoded parts are unquoted. */
    private static void multipart(byte[] body, String boundary, Map<String, String> f) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int cut = part.indexOf("\r\n\r\n");
            if (cut < 0) continue;
            String head = part.substring(0, cut), value = part.substring(cut + 4);
            int n = head.indexOf("name=\"");
            if (n < 0 || head.contains("filename=")) continue;
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            if (head.toLowerCase(Locale.ROOT).contains("json") && value.startsWith("\"")) value = new Gson().fromJson(value, String.class);
            f.put(head.substring(n + 6, head.indexOf('"', n + 6)), value);
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body dir=\"rtl\">" + body + "</body></html>";
    }

    /** A solid-colour PNG; the colour follows from the path, wide for sliders and banners. */
    private static byte[] image(String path) throws IOException {
        boolean wide = path.matches("(?i).*(slider|banner|benner).*");
        BufferedImage img = new BufferedImage(wide ? 600 : 300, 300, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- endpoints ----

    private Object answer(String name, Map<String, String> f) {
        switch (name) {
            case "str_loohgin.php": {
                JsonObject o = seed.store.deepCopy();
                o.addProperty("success", "200");
                return o;
            }
            case "vizit0r_l0hgin.php":
                return ok(seed.visitors.stream().anyMatch(v -> v.user.equals(s(f, "uzermane")) && v.pass.equals(s(f, "wasport"))) ? "200" : "404");
            case "str_get_bbmess.php": return msg(seed.preBuyMessage);
            case "str_chek_4_up_date.php": return msg(seed.version);
            case "str_get_kateOne.php":
            case "str_get_kategoryOne.php": return ok("200", "catgoryone", seed.categories);
            case "str_get_kategoryTwo.php":
                return ok("200", "catgorytwo", filter(seed.subCategories, c -> s(f, "an1d").equals("0") || c.cat.equals(s(f, "an1d"))));
            case "str_get_customer_sliders.php": return map("message", "200", "slider", sliders(seed.homeSliders));
            case "str_get_banners.php": return ok("200", "banner", seed.banners);
            case "str_get_socials.php": return ok("200", "banner", seed.socials);
            case "str_get_CusNofits.php": return ok("200", "notifs", seed.notices);
            case "str_get_newCusNotification.php": {
                int newest = seed.notices.stream().mapToInt(n -> n(n.id)).max().orElse(0);
                return msg(newest > n(s(f, "netok")) ? "" + newest : "0");
            }
            case "str_get_stories_header.php": {
                Set<Integer> seen = seenStories.getOrDefault(s(f, "PID"), Set.of());
                if (seed.stories.isEmpty()) return msg("100");
                return msg(seed.stories.stream().allMatch(st -> seen.contains(st.id)) ? "200" : "300");
            }
            case "str_get_stories.php": return ok("200", "stories", seed.stories);
            case "str_story_seen.php": {
                int id = n(s(f, "an1d"));
                if (seed.stories.stream().noneMatch(st -> st.id == id)) return msg("404");
                seenStories.computeIfAbsent(s(f, "PID"), k -> new HashSet<>()).add(id);
                return msg("200");
            }
            case "str_get_payments.php": return ok("200", "payment", seed.payments);
            case "str_get_shipping.php": return map("message", "200", "shipping", seed.shipping);
            case "str_video_views.php": {
                int views = videoViews.getOrDefault(s(f, "video"), 0);
                if (!s(f, "nekot").equals("TRUE")) videoViews.put(s(f, "video"), ++views);
                return msg("" + views);
            }
            default: {
                Object a = products(name, f);
                return a != null ? a : people(name, f);
            }
        }
    }

    /** Product queries. mojudi: 0 = in stock only (stack > mojudi), below 0 = all, -1000 = barcode search. */
    private Object products(String name, Map<String, String> f) {
        int sort = n(s(f, "sort")), mojudi = n(s(f, "mojudi"));
        Predicate<Product> stock = p -> mojudi < 0 || p.stack > mojudi;
        switch (name) {
            case "str_get_products_by_vitrin_new.php": {
                List<Object> vitrin = new ArrayList<>();
                for (Showcase v : seed.vitrin) {
                    List<Product> l = list(p -> (v.cat.equals("0") || p.cat1.equals(v.cat)) && (!v.offOnly || p.off > 0), v.sort);
                    vitrin.add(map("title", v.title, "slider", sliders(v.slider), "products", l.subList(0, Math.min(v.count, l.size()))));
                }
                return ok("200", "vitrin", vitrin);
            }
            case "str_get_products_by_sells_by_limitt.php": {
                int by = n(s(f, "an1d"));
                return ok("200", "products", list(p -> true, by >= 0 && by <= 4 ? by : 4));
            }
            case "str_get_products_by_cates_by_limitt.php":
                return ok("200", "products", list(p -> p.cat1.equals(s(f, "an1d")), sort));
            case "str_get_productsbycates.php":
                return ok("200", "products", list(p -> inCats(p, s(f, "Kate"), s(f, "Kote")), sort));
            case "str_get_products_by_searchh.php": {
                String text = s(f, "sherchofmi").toLowerCase(Locale.ROOT);
                if (mojudi == -1000) return ok("200", "products", list(p -> !text.isEmpty() && p.barcode.equals(text), 0));
                String[] words = text.split("\\s+");
                return ok("200", "products", list(p -> stock.test(p) && inCats(p, s(f, "kate"), s(f, "kote"))
                        && java.util.Arrays.stream(words).allMatch(w -> p.pName.toLowerCase(Locale.ROOT).contains(w)), 0));
            }
            case "str_get_products_by_sells.php": return ok("200", "products", list(stock, 4));
            case "str_get_products_by_views.php": return ok("200", "products", list(stock, 3));
            case "str_get_products_by_offf.php": return ok("200", "products", list(stock.and(p -> p.off > 0), 2));
            case "str_get_products_by_id.php":
                return ok("200", "products", list(p -> p.id.equals(s(f, "an1d")) && p.stack > 0, 0));
            case "str_get_products_by_benner.php": // banner 0 = the special sale: every discounted product
                return ok("200", "products", list(p -> mojudi == 0 ? p.off > 0 : p.bnr == mojudi, 2));
            case "str_get_products_by_cat_by_limitt.php": {
                Product p0 = product(s(f, "aydih"));
                if (p0 != null) p0.views++;
                Map<String, Object> a = ok("200", "products", list(p -> !p.id.equals(s(f, "aydih"))
                        && (n(s(f, "kote")) != 0 ? p.cat2.equals(s(f, "kote")) : p.cat1.equals(s(f, "kate"))), 4));
                a.put("comment0", p0 != null ? p0.comment0 : "");
                a.put("comment", p0 != null ? p0.comment : "");
                a.put("views", p0 != null ? p0.views : 0);
                a.put("catname", seed.categories.stream().filter(c -> c.id.equals(s(f, "kate"))).map(c -> c.catname).findFirst().orElse(""));
                a.put("cat1name", seed.subCategories.stream().filter(c -> c.id.equals(s(f, "kote"))).map(c -> c.cat1name).findFirst().orElse(""));
                return a;
            }
            case "str_get_products_pr0p3rties.php": {
                Product p = product(s(f, "an1d"));
                return p == null ? ok("404") : ok("200", "pname", p.pname, "properties", p.properties);
            }
            case "str_get_products_metatags.php": {
                Product p = product(s(f, "PID"));
                List<Metum> meta = new ArrayList<>();
                if (p != null && !p.video.isEmpty()) meta.add(new Metum("VIDEO", p.video));
                return p == null ? ok("404") : ok("200", "metum", meta);
            }
            case "str_get_Album.php": {
                Product p = product(s(f, "pId"));
                if (p == null) return map("message", "404");
                List<Object> album = new ArrayList<>();
                for (int i = 0; i < p.album.size(); i++) album.add(map("id", "" + (i + 1), "img", p.album.get(i)));
                return map("message", "200", "album", album);
            }
            case "str_get_comments.php":
                return ok("200", "comments", filter(seed.comments, c -> c.approved && c.pid.equals(s(f, "an1d"))));
            case "str_user_add_comment.php": {
                int star = n(s(f, "an1d"));
                if (star < 1 || star > 5) return msg("امتیاز خود را انتخاب کنید.");
                if (s(f, "comment").length() < 3) return msg("نظر خود را بنویسید.");
                if (product(s(f, "pid")) == null) return msg("کالا یافت نشد.");
                Comment c = new Comment();
                Customer who = customer(s(f, "uid"));
                c.name = who != null && !who.cName.isEmpty() ? who.cName : "کاربر";
                c.comment = s(f, "comment");
                c.star = star;
                c.pid = s(f, "pid");
                c.approved = seed.commentsAutoApprove;
                seed.comments.add(c);
                return msg("200");
            }
            case "str_koponing.php": {
                Coupon c = seed.coupons.stream().filter(k -> k.code.equalsIgnoreCase(s(f, "kpon"))).findFirst().orElse(null);
                double price = d(s(f, "price"));
                if (c == null) return msg("کد تخفیف معتبر نیست.");
                if (price < c.minPrice) return msg("این کد برای خرید از " + num(c.minPrice) + " به بالا است.");
                return msg(num(Math.min(price, c.amount > 0 ? c.amount : Math.round(price * c.percent / 100))));
            }
            case "str_buy_0rd3rr.php": return buy(f);
            default: return null;
        }
    }

    /** Registration, profile, referrers, orders and tickets. */
    private Object people(String name, Map<String, String> f) {
        switch (name) {
            case "str_3nd_foneaa.php": {
                String mobile = s(f, "fona");
                if (!mobile.matches("09\\d{9}")) return msg("شماره موبایل معتبر نیست.");
                String code = "" + (1000 + random.nextInt(9000));
                codes.put(mobile, code);
                System.out.println("[SMS to " + mobile + "] code: " + code);
                Customer c = customerByMobile(mobile);
                return msg(c != null && !c.cName.isEmpty() ? "200" : "201");
            }
            case "str_cnfrm_kodeaa.php": {
                String mobile = s(f, "fona");
                if (!s(f, "koda").equals(codes.get(mobile))) return msg("کد وارد شده صحیح نیست.");
                codes.remove(mobile);
                Customer c = customerByMobile(mobile);
                if (c == null) {
                    c = new Customer();
                    c.id = "" + (seed.customers.stream().mapToInt(k -> n(k.id)).max().orElse(0) + 1);
                    c.mobile = mobile;
                    c.lastVisit = solarToday();
                    seed.customers.add(c);
                }
                return msg(c.id);
            }
            case "str_3elf_3ditt.php": {
                Customer c = customer(s(f, "cid"));
                if (c == null) return msg("مشتری یافت نشد.");
                if (s(f, "mane").isEmpty()) return msg("نام را وارد کنید.");
                c.cName = s(f, "mane");
                c.shop = s(f, "3hn");
                c.phone = s(f, "dell");
                c.lat = s(f, "lat");
                c.lng = s(f, "lng");
                c.address = s(f, "adr3");
                if (!s(f, "mobl").isEmpty()) c.mobile = s(f, "mobl");
                c.android = s(f, "andid");
                return msg("200");
            }
            case "str_get_vizitor_customer.php": {
                Customer c = customer(s(f, "an1d"));
                if (c == null || (!s(f, "phoneade").isEmpty() && !s(f, "phoneade").equals(c.mobile))) return ok("404");
                JsonObject o = OUT.toJsonTree(c).getAsJsonObject();
                o.addProperty("success", "200");
                c.lastVisit = solarToday();
                return o;
            }
            case "str_chk_moaref.php": {
                Customer c = customerByMobile(s(f, "moarefmobile"));
                return c != null ? map("message", c.id, "message1", c.cName) : map("message", "-1", "message1", "");
            }
            case "str_3t_moaref.php": {
                Customer c = customer(s(f, "cdi"));
                int m = n(s(f, "moaref"));
                if (c == null) return msg("404");
                if (m > 0 && (customer("" + m) == null || c.id.equals("" + m))) return msg("معرف معتبر نیست.");
                c.moaref = m;
                return msg("200");
            }
            case "str_get_my_orders.php": {
                String cid = s(f, "c_1d");
                List<Order> mine = filter(orders, o -> !cid.equals("0") && o.cid.equals(cid));
                java.util.Collections.reverse(mine);
                return ok("200", "orders", mine);
            }
            case "str_get_one_0rd3r.php": {
                Order o = order(s(f, "an1d"));
                return o == null ? ok("404", "ordetail", List.of()) : ok("200", "ordetail", o.lines);
            }
            case "str_change_order_payment.php": { // the billing service decides whether it was paid
                Order o = order(s(f, "id"));
                if (o == null) return msg("404");
                if (!paid) return msg("400");
                o.ordstate = "پرداخت شده";
                return msg("200");
            }
            case "str_user_add_ticket.php": {
                if (customer(s(f, "uid")) == null) return msg("ابتدا وارد حساب کاربری شوید.");
                if (s(f, "message").isEmpty()) return msg("متن پیام را بنویسید.");
                Ticket t = new Ticket();
                t.id = tickets.size() + 1;
                t.uid = s(f, "uid");
                t.type = s(f, "type");
                t.message = s(f, "message");
                t.messages.add(t.message);
                t.sms = n(s(f, "sms"));
                t.date = solarToday();
                t.state = "OPEN";
                tickets.add(t);
                return msg("200");
            }
            case "str_get_tickets.php": {
                List<Ticket> mine = filter(tickets, t -> t.uid.equals(s(f, "an1d")));
                java.util.Collections.reverse(mine);
                return ok("200", "tickets", mine);
            }
            case "str_close_tik3t.php": {
                Ticket t = ticket(s(f, "an1d"));
                if (t == null) return msg("404");
                t.state = "CLOSED";
                return msg("200");
            }
            case "str_get_ticket_messages.php": {
                Ticket t = ticket(s(f, "an1d"));
                List<Object> m = new ArrayList<>();
                if (t != null) for (String x : t.messages) m.add(map("message", x));
                return ok(t == null ? "404" : "200", "messages", m);
            }
            case "str_new_question.php": { // multipart: an1d = ticket id, message = text
                Ticket t = ticket(s(f, "an1d"));
                if (t == null) return msg("404");
                if (t.state.equals("CLOSED")) return msg("این تیکت بسته شده است.");
                if (s(f, "message").isEmpty()) return msg("متن پیام را بنویسید.");
                t.messages.add(s(f, "message"));
                return msg("200");
            }
            default: return null;
        }
    }

    /** Stores the order from the basket lines in `json`, takes the items off stock, answers "200&<id>". */
    private Object buy(Map<String, String> f) {
        List<Seed.BasketLine> lines;
        try {
            lines = new Gson().fromJson(s(f, "json"), new TypeToken<List<Seed.BasketLine>>() {}.getType());
        } catch (Exception e) {
            return msg("اقلام سفارش خوانده نشد.");
        }
        if (lines == null || lines.isEmpty()) return msg("سبد خرید خالی است.");
        Customer c = customer(s(f, "kass"));
        if (c == null && seed.store.get("mustReg").getAsInt() != 0) return msg("برای ثبت سفارش ابتدا ثبت نام کنید.");
        if (d(s(f, "prise")) < seed.store.get("minBuy").getAsDouble()) return msg("مبلغ سفارش کمتر از حداقل خرید است.");
        for (Seed.BasketLine l : lines) {
            Product p = product(l.id.split("-")[0]);
            Property pr = p == null ? null : property(p, l.id);
            if (p == null || (l.id.contains("-") && pr == null)) return msg("کالای «" + l.name + "» یافت نشد.");
            if (l.number <= 0 || l.number > (pr != null ? d(pr.stack) : p.stack)) return msg("موجودی «" + l.name + "» کافی نیست.");
        }
        Order o = new Order();
        o.id = "" + (1001 + orders.size());
        o.date = s(f, "date").isEmpty() ? solarToday() : s(f, "date");
        o.v_name = "فروشگاه اینترنتی";
        o.visitorid = "-1";
        o.endprice = num(d(s(f, "3ndpr1se")));
        o.ordstate = "ثبت شده، در انتظار بررسی";
        o.cid = s(f, "kass");
        o.moaref = s(f, "v1zitor");
        o.total = s(f, "prise");
        o.off = d(s(f, "of"));
        o.paytype = s(f, "paytyp");
        o.cm = s(f, "cm");
        o.lat = d(s(f, "lat"));
        o.lng = d(s(f, "lng"));
        o.ndid = s(f, "ndid");
        for (Seed.BasketLine l : lines) {
            Product p = product(l.id.split("-")[0]);
            Property pr = property(p, l.id);
            if (pr != null) pr.stack = num(d(pr.stack) - l.number);
            else p.stack -= l.number;
            p.sells += l.number;
            refresh(p);
            Ordetail d = new Ordetail();
            d.pName = l.name;
            d.price = l.price;
            d.count = l.number;
            d.pid = l.id;
            o.lines.add(d);
        }
        orders.add(o);
        if (c != null) c.lastOrder = o.date;
        return msg("200&" + o.id);
    }

    // ---- data helpers ----

    /** type = 1 when the product has properties; then its stock is theirs and price2 their top price. */
    private static void refresh(Product p) {
        p.type = p.properties.isEmpty() ? 0 : 1;
        p.price2 = p.price;
        if (p.type > 0) {
            p.stack = 0;
            for (Property pr : p.properties) {
                p.stack += (float) d(pr.stack);
                p.price2 = Math.max(p.price2, pr.price);
            }
        }
    }

    /** Products passing the filter; in-stock ones first, then by sort 0 newest, 1 name, 2 discount, 3 views, 4 sells. */
    private List<Product> list(Predicate<Product> filter, int sort) {
        Collator fa = Collator.getInstance(new Locale("fa"));
        Comparator<Product> by;
        switch (sort) {
            case 1: by = (a, b) -> fa.compare(a.pName, b.pName); break;
            case 2: by = Comparator.comparingDouble(p -> -p.off / Math.max(p.price, 1)); break;
            case 3: by = Comparator.comparingInt(p -> -p.views); break;
            case 4: by = Comparator.comparingInt(p -> -p.sells); break;
            default: by = Comparator.comparingInt(p -> -n(p.id));
        }
        List<Product> l = filter(seed.products, filter);
        l.sort(Comparator.comparing((Product p) -> p.stack <= 0).thenComparing(by));
        return l;
    }

    private static boolean inCats(Product p, String cat1, String cat2) {
        return (n(cat1) == 0 || p.cat1.equals(cat1)) && (n(cat2) == 0 || p.cat2.equals(cat2));
    }

    private List<Slider> sliders(List<String> ids) {
        return filter(seed.sliders, s -> ids.contains(s.id));
    }

    private Product product(String id) {
        return seed.products.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    private static Property property(Product p, String lineId) {
        int i = lineId.indexOf('-');
        return i < 0 ? null : p.properties.stream().filter(pr -> ("" + pr.id).equals(lineId.substring(i + 1))).findFirst().orElse(null);
    }

    private Customer customer(String id) {
        return seed.customers.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
    }

    private Customer customerByMobile(String mobile) {
        return seed.customers.stream().filter(c -> c.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private Order order(String id) {
        return orders.stream().filter(o -> o.id.equals(id)).findFirst().orElse(null);
    }

    private Ticket ticket(String id) {
        return tickets.stream().filter(t -> ("" + t.id).equals(id)).findFirst().orElse(null);
    }

    private static <T> List<T> filter(List<T> l, Predicate<T> p) {
        return l.stream().filter(p).collect(Collectors.toCollection(ArrayList::new));
    }

    // ---- small helpers ----

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String success, Object... kv) {
        Map<String, Object> m = map(kv);
        Map<String, Object> a = map("success", success);
        a.putAll(m);
        return a;
    }

    private static Map<String, Object> msg(String message) { return map("message", message); }

    /** A form field with Persian/Arabic digits made ASCII, trimmed; "" when absent. */
    private static String s(Map<String, String> f, String key) {
        StringBuilder b = new StringBuilder(f.getOrDefault(key, "").trim());
        for (int i = 0; i < b.length(); i++) {
            char c = b.charAt(i);
            if (c >= '۰' && c <= '۹') b.setCharAt(i, (char) ('0' + c - '۰'));
            if (c >= '٠' && c <= '٩') b.setCharAt(i, (char) ('0' + c - '٠'));
        }
        return b.toString();
    }

    private static double d(String s) {
        try { return Double.parseDouble(s); } catch (Exception e) { return 0; }
    }

    private static int n(String s) { return (int) d(s); }

    /** 120000.0 -> "120000"; fractions kept. */
    private static String num(double v) { return v == Math.rint(v) ? "" + (long) v : "" + v; }

    /** Today as a Solar Hijri date "yyyy/MM/dd". */
    static String solarToday() {
        LocalDate t = LocalDate.now();
        return solar(t.getYear(), t.getMonthValue(), t.getDayOfMonth());
    }

    /** Gregorian to Solar Hijri by counting days in the 33-year (12053-day) and 4-year (1461-day) cycles. */
    static String solar(int gy, int gm, int gd) {
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + before[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return String.format(Locale.ROOT, "%04d/%02d/%02d", jy, jm, jd);
    }
}
