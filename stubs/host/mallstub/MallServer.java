/*
 * Stand-in for the mall REST server that the app reaches through http/RetrofitService. That server
 * is not available here. This one keeps everything in memory and runs on the JDK HttpServer with
 * Gson. The catalogue and the area tree come from mall-seed.json beside this file.
 * Not rebuilt: the SMS gateway, the payment platforms' notices and the merchant's shipping. The
 * plain methods code(), markPaid() and ship() take their place.
 */
package mallstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * In-memory mall server on 127.0.0.1. Every API reply is HTTP 200 with {code, msg, data}: 200 on
 * success, 20001 when a signed-in call has no valid XX-Token, 400/404 with a Chinese msg on any
 * other refusal. It also serves the placeholder image, uploaded avatars and simple HTML pages.
 */
public final class MallServer {
    private static final int OK = 200, NO_TOKEN = 20001, BAD = 400, NOT_FOUND = 404, PAGE_SIZE = 10, INVITE_AWARD = 10;
    /** Order status values, as the order list screen reads them. */
    private static final int UNPAID = 0, UNDELIVERED = 1, UNRECEIVED = 2, COMPLETED = 3, CANCELLED = 4;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern PAGE = Pattern.compile("page/(goods|message)/(\\d+)");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Set<String> SETTINGS = Set.of("avatar", "user_nickname", "sex", "birthday");
    /** A 16x16 red PNG, the one picture behind every image field. */
    private static final String PLACEHOLDER_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mN44OBAEmIY1TCqYfhqAADCpWAQda64fwAAAABJRU5ErkJggg==";

    private final HttpServer http;
    private final String base;
    private final Seed seed;
    private final Map<Integer, Cate> cates = new HashMap<>();
    private final Map<Integer, Goods> goods = new LinkedHashMap<>();
    private final Map<Integer, String> areaNames = new HashMap<>();   // leaf area id -> province+city+area
    private final Map<String, byte[]> files = new HashMap<>();        // served images by path
    private final Map<String, String> codes = new HashMap<>();        // mobile -> code sent, not used yet
    private final Map<String, User> tokens = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final List<CartRow> carts = new ArrayList<>();
    private final List<Address> addresses = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    private final Map<String, Api> open = new HashMap<>(), signed = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;   // the last id given to a user, row, address, order, line, message or application

    /** Starts a server on 127.0.0.1 and a free port. */
    public static MallServer start() {
        try {
            return new MallServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private MallServer() throws IOException {
        try (Reader r = new InputStreamReader(MallServer.class.getResourceAsStream("mall-seed.json"), UTF_8)) {
            seed = GSON.fromJson(r, Seed.class);
        }
        for (Cate c : seed.cates) cates.put(c.id, c);
        for (Goods g : seed.goods) {
            goods.put(g.id, g);
            g.plain = new Spec("", g.shop_price, g.market_price, g.store_count);
            for (Spec s : g.spec_price) s.key_name = keyName(g, s.key);
        }
        for (JsonElement p : seed.areas) for (JsonElement c : p.getAsJsonObject().getAsJsonArray("son"))
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("end"))
                areaNames.put(a.getAsJsonObject().get("id").getAsInt(), name(p) + name(c) + name(a));
        files.put("img/p.png", Base64.getDecoder().decode(PLACEHOLDER_PNG));
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.start();
    }

    /** "http://127.0.0.1:port/". */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    // ---- plain methods for what the app cannot trigger, and reads for tests ----

    /** The code last sent to mobile and not used yet, or null: stands in for the SMS gateway. */
    public synchronized String code(String mobile) {
        return codes.get(mobile);
    }

    /** The payment platform's notice: an unpaid order becomes paid, waiting for delivery. */
    public synchronized void markPaid(String orderSn) {
        Order o = hookOrder(orderSn, UNPAID);
        for (Line l : o.lines) goods.get(l.goodsId()).sales += l.num();
        o.status = UNDELIVERED;
    }

    /** The merchant ships a paid order: it now waits for receipt. */
    public synchronized void ship(String orderSn) {
        Order o = hookOrder(orderSn, UNDELIVERED);
        o.status = UNRECEIVED;
        message(o.user, "订单已发货", "您的订单 " + o.sn + " 已发货，请注意查收。");
    }

    /** The user registered with mobile, or null. */
    public synchronized User user(String mobile) {
        return users.stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    public synchronized List<CartRow> cart(String mobile) {
        return carts.stream().filter(c -> c.user() == user(mobile)).collect(Collectors.toList());
    }

    /** The user's orders, deleted ones included, oldest first. */
    public synchronized List<Order> orders(String mobile) {
        return orders.stream().filter(o -> o.user == user(mobile)).collect(Collectors.toList());
    }

    public synchronized List<Address> addresses(String mobile) {
        return addressesOf(user(mobile));
    }

    /** The user's after-sale applications, oldest first. */
    public synchronized List<Service> services(String mobile) {
        return services.stream().filter(s -> s.line().order().user == user(mobile)).collect(Collectors.toList());
    }

    // ---- dispatch ----

    /** One API endpoint; u is null on the open ones. */
    private interface Api {
        Object call(User u, Map<String, String> p);
    }

    private void routes() {
        open.put("GET api/index", (u, p) -> index());
        open.put("GET api/shop/cate", (u, p) -> cates(num(p, "parent_id")));
        open.put("GET api/shop/lists", (u, p) -> goodsList(p));
        open.put("GET api/shop/detail", (u, p) -> detail(num(p, "id")));
        open.put("GET api/areas", (u, p) -> seed.areas);
        open.put("POST api/user/code", (u, p) -> sendCode(p));
        open.put("POST api/user/register", (u, p) -> register(p));
        open.put("POST api/user/login", (u, p) -> login(p));
        open.put("POST api/user/forget", (u, p) -> forget(p));

        signed.put("GET api/user/info", (u, p) -> userJson(u));
        signed.put("POST api/user/setting", this::setting);
        signed.put("GET api/user/address", (u, p) -> page(addressesOf(u).stream().map(this::addressJson), p));
        signed.put("POST api/user/address/add", (u, p) -> {
            Address a = newAddress(++seq, u, p);
            addresses.add(a);
            if (u.defaultAddress == 0) u.defaultAddress = a.id();
            return done("添加收货地址成功");
        });
        signed.put("POST api/user/address/edit", (u, p) -> {
            addresses.set(addresses.indexOf(address(u, num(p, "id"))), newAddress(num(p, "id"), u, p));
            return done("地址修改成功");
        });
        signed.put("POST api/user/address/del", this::delAddress);
        signed.put("GET api/user/address/default", (u, p) -> u.defaultAddress == 0 ? null : addressJson(address(u, u.defaultAddress)));
        signed.put("POST api/user/address/default", (u, p) -> {
            u.defaultAddress = address(u, num(p, "id")).id();
            return done("设置默认地址成功");
        });
        signed.put("GET api/shop/cart", (u, p) -> map("lists", reversed(cart(u.mobile)).stream()
                .map(this::cartJson).collect(Collectors.toList())));
        signed.put("POST api/shop/cart/add", this::addToCart);
        signed.put("POST api/shop/cart/change", this::changeCart);
        signed.put("POST api/shop/cart/del", (u, p) -> {
            Set<Integer> ids = ids(p);
            check(carts.removeIf(c -> c.user() == u && ids.contains(c.id())), "购物车中没有该商品");
            return done("删除成功");
        });
        signed.put("POST api/shop/cart/addToOrder", (u, p) -> placeOrder(u, p, List.of(new Pick(
                found(goods.get(num(p, "goods_id")), "商品不存在或已下架"), str(p, "spec_key"), num(p, "goods_num")))));
        signed.put("POST api/shop/cart/addByCart", this::orderFromCart);
        signed.put("POST api/order/pay", this::pay);
        signed.put("POST api/order/cancel", this::cancel);
        signed.put("POST api/order/receipt", this::receipt);
        signed.put("POST api/order/del", this::delOrder);
        signed.put("GET api/order/all", (u, p) -> orderList(u, p, -1));
        signed.put("GET api/order/unpaid", (u, p) -> orderList(u, p, UNPAID));
        signed.put("GET api/order/undelivery", (u, p) -> orderList(u, p, UNDELIVERED));
        signed.put("GET api/order/unreceipt", (u, p) -> orderList(u, p, UNRECEIVED));
        signed.put("GET api/user/withdraw", (u, p) -> map("score", u.score));
        signed.put("GET api/user/score", (u, p) -> page(u.points.stream().map(e ->
                map("title", e.title(), "score", e.score(), "create_time", e.time())), p));
        signed.put("POST api/user/withdraw/apply", this::withdraw);
        signed.put("GET api/user/team/lists", (u, p) -> page(invitees(u).stream().map(this::teamJson), p));
        signed.put("GET api/user/team/member", this::members);
        signed.put("GET api/user/message", (u, p) -> page(u.messages.stream().map(m ->
                map("title", m.title(), "create_time", m.time(), "content", base + "page/message/" + m.id())), p));
        signed.put("GET api/service/lists", (u, p) -> page(lines(u).filter(this::serviceable)
                .map(l -> lineJson(l, l.order().time)), p));
        signed.put("GET api/service/record", (u, p) -> page(reversed(services(u.mobile)).stream()
                .map(s -> {
                    Map<String, Object> m = lineJson(s.line(), s.time());
                    m.put("status", s.status());
                    return m;
                }), p));
        signed.put("POST api/service/apply", this::applyService);
    }

    /** Answers files, pages, logout and the API routes; anything else is HTTP 404. */
    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1), route = ex.getRequestMethod() + " " + path;
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
            else p.putAll(form(new String(body, UTF_8)));
            String token = ex.getRequestHeaders().getFirst("XX-Token");
            User u = token == null ? null : tokens.get(token);
            String html = route.startsWith("GET ") ? page(path, p, u) : null;
            Api api = open.containsKey(route) ? open.get(route) : signed.get(route);
            if (files.containsKey(path)) {
                byte[] file = files.get(path);
                send(ex, 200, file[0] == (byte) 0x89 ? "image/png" : "image/jpeg", file);
            } else if (html != null) {
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
            } else if (route.equals("GET api/user/logout")) {
                if (token != null) tokens.remove(token);
                reply(ex, done("已退出登录"));
            } else if (api == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
            } else {
                Reply r;
                try {
                    if (u == null && signed.containsKey(route)) throw new Refused(NO_TOKEN, "登录已失效，请重新登录");
                    Object data = api.call(u, p);
                    r = data instanceof Reply ? (Reply) data : new Reply(OK, "请求成功", data);
                } catch (Refused e) {
                    r = new Reply(e.code, e.getMessage(), null);
                } catch (NumberFormatException e) {
                    r = new Reply(BAD, "参数格式不正确", null);
                }
                reply(ex, r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, new Reply(500, "服务器内部错误", null));
        } finally {
            ex.close();
        }
    }

    // ---- catalogue ----

    private Object index() {
        List<Object> slides = new ArrayList<>(), blocks = new ArrayList<>();
        for (Map<String, String> s : seed.slides) slides.add(map("image", url(s.get("image")), "url", url(s.get("url"))));
        for (int id : seed.recommend) {
            Cate c = cates.get(id);
            blocks.add(map("id", c.id, "name", c.name, "en_name", c.en_name, "app_icon", url(c.app_icon), "goods",
                    goods.values().stream().filter(g -> inCate(g, c.id)).sorted(Comparator.comparingInt((Goods g) -> g.sales).reversed())
                            .limit(6).map(this::goodsJson).collect(Collectors.toList())));
        }
        return map("slides", slides, "cates", cates(0), "ad", map("ad_image", url(seed.ad.get("ad_image")),
                "ad_url", url(seed.ad.get("ad_url"))), "lists", blocks);
    }

    /** First-level categories for parent 0, else the sub-categories of parent. */
    private List<Object> cates(int parent) {
        return seed.cates.stream().filter(c -> c.parent == parent).map(c -> parent == 0
                ? map("id", c.id, "name", c.name, "app_icon", url(c.app_icon), "ad_image", url(c.ad_image), "ad_url", url(c.ad_url))
                : map("id", c.id, "name", c.name, "image", url(c.image))).collect(Collectors.toList());
    }

    private Object goodsList(Map<String, String> p) {
        int cate = num(p, "cate_id");
        String keyword = str(p, "keyword").toLowerCase();
        Comparator<Goods> order;
        switch (str(p, "sort")) {
            case "xl": case "sales": order = Comparator.comparingInt(g -> g.sales); break;
            case "jg": case "price": order = Comparator.comparing(g -> new BigDecimal(g.shop_price)); break;
            default: order = Comparator.comparingInt(g -> g.id);
        }
        if (str(p, "sort_type").equalsIgnoreCase("desc")) order = order.reversed();
        return page(goods.values().stream().filter(g -> inCate(g, cate) && g.goods_name.toLowerCase().contains(keyword))
                .sorted(order).map(this::goodsJson), p);
    }

    private Object detail(int id) {
        Goods g = found(goods.get(id), "商品不存在或已下架");
        Map<String, Object> m = goodsJson(g);
        m.put("store_count", g.types.isEmpty() ? g.plain.store_count : g.spec_price.stream().mapToInt(s -> s.store_count).sum());
        m.put("content", base + "page/goods/" + g.id);
        m.put("types", g.types);
        m.put("spec_price", g.spec_price.stream().map(s -> map("key", s.key, "key_name", s.key_name, "shop_price", s.shop_price,
                "market_price", s.market_price, "store_count", s.store_count)).collect(Collectors.toList()));
        return m;
    }

    /** cate 0 is every goods; a first-level id takes in its sub-categories. */
    private boolean inCate(Goods g, int cate) {
        return cate == 0 || g.cate_id == cate || cates.get(g.cate_id).parent == cate;
    }

    /** What is sold for goods g and spec key (for goods without specs: key "" and the goods itself), or null. */
    private Spec sku(Goods g, String key) {
        if (g.types.isEmpty()) return key.isEmpty() ? g.plain : null;
        return g.spec_price.stream().filter(s -> s.key.equals(key)).findFirst().orElse(null);
    }

    /** "颜色:红色 尺码:L" for key "3_7": the chosen item of each type, in type order. */
    private static String keyName(Goods g, String key) {
        List<String> ids = Arrays.asList(key.split("_")), parts = new ArrayList<>();
        for (Type t : g.types) for (Item i : t.items) if (ids.contains(String.valueOf(i.id))) parts.add(t.name + ":" + i.item);
        return String.join(" ", parts);
    }

    // ---- accounts ----

    private Object sendCode(Map<String, String> p) {
        String mobile = str(p, "username");
        check(MOBILE.matcher(mobile).matches(), "手机号格式不正确");
        codes.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
        return done("验证码已发送");
    }

    private void checkCode(String mobile, Map<String, String> p) {
        check(MOBILE.matcher(mobile).matches(), "手机号格式不正确");
        check(str(p, "verification_code").equals(codes.get(mobile)), "验证码错误或已失效");
    }

    private Object register(Map<String, String> p) {
        String mobile = str(p, "username"), password = str(p, "password"), invite = str(p, "invite");
        checkCode(mobile, p);
        check(user(mobile) == null, "该手机号已注册");
        check(!password.isEmpty(), "请输入密码");
        User parent = users.stream().filter(x -> x.invite.equals(invite)).findFirst().orElse(null);
        check(invite.isEmpty() || parent != null, "邀请码不存在");
        codes.remove(mobile);
        User u = new User(++seq, mobile, newInvite(), parent == null ? 0 : parent.id, now());
        u.password = password;
        u.user_nickname = "用户" + mobile.substring(7);
        u.avatar = base + "img/p.png";
        users.add(u);
        message(u, "欢迎加入", "欢迎注册成为会员，祝您购物愉快！");
        if (parent != null) award(parent, "邀请好友注册", INVITE_AWARD);
        return done("注册成功");
    }

    /** A fresh six-letter invite code that no user has. */
    private String newInvite() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(letters.charAt(random.nextInt(letters.length())));
            String code = b.toString();
            if (users.stream().noneMatch(x -> x.invite.equals(code))) return code;
        }
    }

    private Object login(Map<String, String> p) {
        User u = user(str(p, "username"));
        check(u != null && u.password.equals(str(p, "password")), "账号或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return map("token", token, "user", userJson(u));
    }

    private Object forget(Map<String, String> p) {
        String mobile = str(p, "username"), password = str(p, "password");
        checkCode(mobile, p);
        User u = user(mobile);
        check(u != null, "该手机号未注册");
        check(!password.isEmpty(), "请输入新密码");
        codes.remove(mobile);
        u.password = password;
        return done("密码修改成功");
    }

    /** Updates whichever of avatar, user_nickname, sex and birthday the request carries. */
    private Object setting(User u, Map<String, String> p) {
        check(p.keySet().stream().anyMatch(SETTINGS::contains), "没有要修改的内容");
        if (p.containsKey("user_nickname")) {
            check(!str(p, "user_nickname").isEmpty(), "昵称不能为空");
            u.user_nickname = str(p, "user_nickname");
        }
        if (p.containsKey("sex")) {
            check(num(p, "sex") >= 0 && num(p, "sex") <= 2, "性别不正确");
            u.sex = num(p, "sex");
        }
        if (p.containsKey("birthday")) {
            try {
                u.birthday = LocalDate.parse(str(p, "birthday"), DateTimeFormatter.ofPattern("yyyy-M-d")).toString();
            } catch (DateTimeParseException e) {
                throw new Refused(BAD, "生日格式不正确");
            }
        }
        if (p.containsKey("avatar")) {
            byte[] image = p.get("avatar").getBytes(ISO_8859_1);
            check(image.length > 0, "头像上传失败");
            String path = "upload/avatar" + (++seq);
            files.put(path, image);
            u.avatar = base + path;
        }
        return userJson(u);
    }

    // ---- addresses ----

    private List<Address> addressesOf(User u) {
        return addresses.stream().filter(a -> a.user() == u).collect(Collectors.toList());
    }

    private Address address(User u, int id) {
        return found(addresses.stream().filter(a -> a.user() == u && a.id() == id).findFirst().orElse(null), "收货地址不存在");
    }

    /** The address the request describes; its name is the region's province+city+area. */
    private Address newAddress(int id, User u, Map<String, String> p) {
        check(!str(p, "consignee").isEmpty(), "请填写收货人");
        check(MOBILE.matcher(str(p, "mobile")).matches(), "手机号格式不正确");
        check(areaNames.containsKey(num(p, "district")), "请选择正确的地区");
        check(!str(p, "address").isEmpty(), "请填写详细地址");
        return new Address(id, u, str(p, "consignee"), str(p, "mobile"), str(p, "address"), num(p, "district"),
                areaNames.get(num(p, "district")));
    }

    private Object delAddress(User u, Map<String, String> p) {
        Address a = address(u, num(p, "id"));
        addresses.remove(a);
        if (u.defaultAddress == a.id()) u.defaultAddress = 0;
        return done("地址已删除");
    }

    // ---- cart and orders ----

    private CartRow cartRow(User u, int id) {
        return found(carts.stream().filter(c -> c.user() == u && c.id() == id).findFirst().orElse(null), "购物车中没有该商品");
    }

    private Object addToCart(User u, Map<String, String> p) {
        Goods g = found(goods.get(num(p, "goods_id")), "商品不存在或已下架");
        String key = str(p, "spec_key");
        Spec s = sku(g, key);
        check(s != null, g.types.isEmpty() ? "该商品没有规格可选" : "请选择正确的规格");
        check(num(p, "goods_num") >= 1, "商品数量不正确");
        CartRow row = carts.stream().filter(c -> c.user() == u && c.goodsId() == g.id && c.specKey().equals(key)).findFirst().orElse(null);
        int total = num(p, "goods_num") + (row == null ? 0 : row.num());
        check(total <= s.store_count, "该商品库存不足");
        if (row == null) carts.add(new CartRow(++seq, u, g.id, key, total));
        else carts.set(carts.indexOf(row), row.withNum(total));
        return done("加入购物车成功");
    }

    private Object changeCart(User u, Map<String, String> p) {
        CartRow row = cartRow(u, num(p, "id"));
        int n = num(p, "goods_num");
        check(n >= 1, "商品数量不正确");
        check(n <= sku(goods.get(row.goodsId()), row.specKey()).store_count, "该商品库存不足");
        carts.set(carts.indexOf(row), row.withNum(n));
        return done("修改成功");
    }

    /** One goods, spec and quantity going into an order. */
    private record Pick(Goods goods, String key, int num) {}

    private Object orderFromCart(User u, Map<String, String> p) {
        List<CartRow> rows = new ArrayList<>();
        for (int id : ids(p)) rows.add(cartRow(u, id));
        check(!rows.isEmpty(), "请选择要结算的商品");
        Object reply = placeOrder(u, p, rows.stream().map(r -> new Pick(goods.get(r.goodsId()), r.specKey(), r.num())).collect(Collectors.toList()));
        carts.removeAll(rows);
        return reply;
    }

    /** Checks the address and stock, makes an unpaid order and takes its goods from stock. */
    private Object placeOrder(User u, Map<String, String> p, List<Pick> picks) {
        Address a = address(u, num(p, "user_address"));
        for (Pick k : picks) {
            Spec s = sku(k.goods(), k.key());
            check(s != null, "请选择正确的规格");
            check(k.num() >= 1, "商品数量不正确");
            check(k.num() <= s.store_count, k.goods().goods_name + " 库存不足");
        }
        int id = ++seq;
        Order o = new Order(id, u, LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", id), now(),
                a.consignee() + " " + a.mobile() + " " + a.name() + a.address());
        for (Pick k : picks) {
            Spec s = sku(k.goods(), k.key());
            s.store_count -= k.num();
            o.lines.add(new Line(++seq, o, k.goods().id, k.key(), k.goods().goods_name, k.goods().image, s.key_name,
                    s.shop_price, s.market_price, k.num()));
        }
        orders.add(o);
        return map("orderSn", o.sn, "totalPrice", o.total());
    }

    /** The user's order named by order_sn, unless deleted. */
    private Order order(User u, Map<String, String> p) {
        String sn = str(p, "order_sn");
        return found(orders.stream().filter(o -> o.user == u && !o.deleted && o.sn.equals(sn)).findFirst().orElse(null), "订单不存在");
    }

    private Object pay(User u, Map<String, String> p) {
        Order o = order(u, p);
        check(o.status == UNPAID, "该订单不是待付款状态");
        String type = str(p, "type"), total = o.total().toPlainString();
        // Alipay's app payment takes business fields such as out_trade_no, total_amount and
        // subject inside a biz_content JSON and signs the parameters with RSA, naming the method
        // in sign_type. This stub puts those three fields at the top level, gives a fixed app_id
        // and no sign_type, and fills sign with the md5 helper over "alipay" followed by the order
        // number and the plain total. It only serves to hand the app a string in the expected
        // key=value form.
        if (type.equals("alipay")) {
            return map("orderinfo", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + o.sn
                    + "&total_amount=" + total + "&subject=商城订单&sign=" + md5("alipay" + o.sn + total));
        }
        check(type.equals("wxpay"), "不支持的支付方式");
        Map<String, Object> info = map("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + o.sn,
                "package", "Sign=WXPay", "noncestr", md5(o.sn + random.nextLong()), "timestamp", String.valueOf(Instant.now().getEpochSecond()));
        // WeChat Pay signs the APP payment fields by sorting them by key, joining them as
        // key=value pairs with &, appending the merchant's API key, hashing the result and
        // upper-casing it. This stub hashes the map's toString instead, which reads like
        // {appid=..., partnerid=..., prepayid=..., ...} in insertion order with no key, and
        // upper-cases that. The appid and partnerid are fixed strings, and prepayid is simply "wx"
        // followed by the order number.
        info.put("sign", md5(info.toString()).toUpperCase());
        return map("orderinfo", info);
    }

    private Object cancel(User u, Map<String, String> p) {
        Order o = order(u, p);
        check(o.status == UNPAID, "只有待付款的订单可以取消");
        restock(o);
        o.status = CANCELLED;
        return done("订单已取消");
    }

    /** Completes a shipped order and awards one point per yuan. */
    private Object receipt(User u, Map<String, String> p) {
        Order o = order(u, p);
        check(o.status == UNRECEIVED, "该订单不是待收货状态");
        o.status = COMPLETED;
        int points = o.total().intValue();
        if (points > 0) award(u, "订单 " + o.sn + " 确认收货", points);
        return done("确认收货成功，获得" + points + "积分");
    }

    private Object delOrder(User u, Map<String, String> p) {
        Order o = order(u, p);
        if (o.status == UNPAID) restock(o);
        o.deleted = true;
        return done("订单已删除");
    }

    private void restock(Order o) {
        for (Line l : o.lines) sku(goods.get(l.goodsId()), l.specKey()).store_count += l.num();
    }

    /** The user's orders with the given status (-1: any), newest first. */
    private Object orderList(User u, Map<String, String> p, int status) {
        return page(reversed(orders).stream().filter(o -> o.user == u && !o.deleted && (status < 0 || o.status == status))
                .map(o -> map("order_sn", o.sn, "total_amount", o.total().toPlainString(), "status", o.status, "create_time", o.time,
                        "goods", o.lines.stream().map(l -> map("goods_name", l.name(), "image", url(l.image()), "key_name", l.keyName(),
                                "shop_price", l.price(), "market_price", l.market(), "goods_num", l.num())).collect(Collectors.toList()))), p);
    }

    private Order hookOrder(String sn, int status) {
        Order o = orders.stream().filter(x -> x.sn.equals(sn)).findFirst().orElseThrow(() -> new IllegalArgumentException("no order " + sn));
        if (o.status != status || o.deleted) throw new IllegalStateException("order " + sn + " has status " + o.status);
        return o;
    }

    // ---- points, team, messages, after-sale ----

    private Object withdraw(User u, Map<String, String> p) {
        int score = num(p, "score"), toType = num(p, "to_type");
        check(score > 0, "请输入提现积分");
        check(score <= u.score, "积分不足");
        check(!str(p, "card_no").isEmpty(), "请输入提现账号");
        check(toType >= 1 && toType <= 3, "提现方式不正确");
        award(u, "积分提现", -score);
        return done("提现申请已提交，请等待审核");
    }

    private void award(User u, String title, int score) {
        u.score += score;
        u.points.add(0, new Entry(title, score, now()));
    }

    private void message(User u, String title, String text) {
        u.messages.add(0, new Message(++seq, title, text, now()));
    }

    /** Users whose inviter is x, newest first. */
    private List<User> invitees(User x) {
        return reversed(users).stream().filter(v -> v.parent == x.id).collect(Collectors.toList());
    }

    private Map<String, Object> teamJson(User t) {
        List<User> sons = invitees(t);
        return map("id", t.id, "avatar", t.avatar, "user_nickname", t.user_nickname, "total", sons.size(),
                "son", sons.stream().map(s -> map("avatar", s.avatar)).collect(Collectors.toList()));
    }

    /** The invitees of member id, who must be the requester or one of the requester's invitees. */
    private Object members(User u, Map<String, String> p) {
        User x = found(users.stream().filter(v -> v.id == num(p, "id") && (v == u || v.parent == u.id)).findFirst().orElse(null),
                "该成员不在您的团队中");
        return page(invitees(x).stream().map(m -> map("avatar", m.avatar, "user_nickname", m.user_nickname, "create_time", m.created)), p);
    }

    /** The goods lines of the user's orders that are not deleted, newest order first. */
    private Stream<Line> lines(User u) {
        return reversed(orders).stream().filter(o -> o.user == u && !o.deleted).flatMap(o -> o.lines.stream());
    }

    /** Paid, shipped or completed, with no application yet. */
    private boolean serviceable(Line l) {
        return l.order().status >= UNDELIVERED && l.order().status <= COMPLETED && services.stream().noneMatch(s -> s.line() == l);
    }

    private Map<String, Object> lineJson(Line l, String time) {
        return map("order_goods_id", l.id(), "order_sn", l.order().sn, "goods_name", l.name(), "goods_image", url(l.image()),
                "goods_num", l.num(), "create_time", time);
    }

    private Object applyService(User u, Map<String, String> p) {
        int id = num(p, "order_goods_id"), type = num(p, "type");
        Line l = found(lines(u).filter(x -> x.id() == id).findFirst().orElse(null), "订单商品不存在");
        check(serviceable(l), "该商品不能申请售后");
        check(type == 1 || type == 2, "售后类型不正确");
        check(!str(p, "problem").isEmpty(), "请描述您遇到的问题");
        check(!str(p, "name").isEmpty(), "请填写收货人");
        check(!str(p, "phone").isEmpty(), "请填写手机号");
        services.add(new Service(++seq, l, type, str(p, "problem"), str(p, "name"), str(p, "phone"), 0, now()));
        return done("售后申请已提交，请等待审核");
    }

    // ---- JSON of state ----

    private Map<String, Object> goodsJson(Goods g) {
        return map("id", g.id, "goods_name", g.goods_name, "image", url(g.image), "shop_price", g.shop_price,
                "market_price", g.market_price, "sales", g.sales, "tag_name", g.tag_name);
    }

    private Map<String, Object> userJson(User u) {
        return map("id", u.id, "mobile", u.mobile, "avatar", u.avatar, "user_nickname", u.user_nickname, "level", u.level,
                "balance", u.balance, "score", u.score, "sex", u.sex, "birthday", u.birthday, "user_email", u.user_email,
                "invite", u.invite);
    }

    private Map<String, Object> addressJson(Address a) {
        return map("id", a.id(), "consignee", a.consignee(), "mobile", a.mobile(), "address", a.address(), "district", a.district(),
                "name", a.name());
    }

    private Map<String, Object> cartJson(CartRow c) {
        Goods g = goods.get(c.goodsId());
        Spec s = sku(g, c.specKey());
        return map("id", c.id(), "goods_id", g.id, "goods_name", g.goods_name, "image", url(g.image), "key_name", s.key_name,
                "shop_price", s.shop_price, "market_price", s.market_price, "goods_num", c.num());
    }

    // ---- pages ----

    /** The HTML page at path, or null when there is none. */
    private String page(String path, Map<String, String> p, User u) {
        switch (path) {
            case "api/about":
                return html("关于我们", "", "<p>本商城精选数码、服饰与食品，正品保障，售后无忧。</p>");
            case "api/help":
                return html("帮助中心", "", "<p>下单后请在订单中完成支付；确认收货可获得积分，积分可申请提现。</p>");
            case "api/kefu":
                return html("联系客服", "", "<p>客服电话：<a href=\"tel:4000000000\">400-000-0000</a>（每天 9:00-21:00）</p>");
            case "api/user/invite":
                if (u == null) return html("邀请好友", "", "<p>请先<a href=\"daben:tologin\">登录</a>后查看您的邀请码。</p>");
                // the app reads the share:* metas with $(...).attr(...) after the page loads
                return html("邀请好友", "<meta property=\"share:url\" content=\"" + base + "page/register?invite=" + u.invite + "\">"
                        + "<meta property=\"share:title\" content=\"我的邀请码 " + u.invite + "\">"
                        + "<meta property=\"share:image\" content=\"" + base + "img/p.png\">"
                        + "<script>function $(s){var e=document.querySelector(s);"
                        + "return {attr:function(a){return e?e.getAttribute(a):null;}};}</script>",
                        "<p>我的邀请码：<b>" + u.invite + "</b></p><p>好友注册时填写邀请码，您可获得" + INVITE_AWARD + "积分。</p>");
            case "page/register":
                return html("注册有礼", "", "<p>下载App注册，填写邀请码 <b>" + str(p, "invite").replaceAll("[^A-Z0-9]", "") + "</b></p>");
            default:
        }
        Matcher m = PAGE.matcher(path);
        if (!m.matches()) return null;
        int id = Integer.parseInt(m.group(2));
        if (m.group(1).equals("goods")) {
            Goods g = goods.get(id);
            return g == null ? null : html(g.goods_name, "", "<img src=\"" + url(g.image) + "\" width=\"100%\"><h3>" + g.goods_name
                    + "</h3><p>￥" + g.shop_price + " <s>￥" + g.market_price + "</s></p><p>" + String.join(" ", g.tag_name)
                    + "</p><p><a href=\"shop:" + g.id + "\">查看商品</a></p>");
        }
        return users.stream().flatMap(x -> x.messages.stream()).filter(x -> x.id() == id).findFirst()
                .map(x -> html(x.title(), "", "<h3>" + x.title() + "</h3><p>" + x.time() + "</p><p>" + x.text() + "</p>")).orElse(null);
    }

    private static String html(String title, String head, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title>" + head + "</head><body>" + body + "</body></html>";
    }

    // ---- small helpers ----

    /** A reply to send as {code, msg, data}. */
    private record Reply(int code, String msg, Object data) {}

    /** A refusal, answered with its code and msg. */
    @SuppressWarnings("serial")
    private static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static void check(boolean ok, String msg) {
        if (!ok) throw new Refused(BAD, msg);
    }

    private static <T> T found(T t, String msg) {
        if (t == null) throw new Refused(NOT_FOUND, msg);
        return t;
    }

    private static Reply done(String msg) {
        return new Reply(OK, msg, null);
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    /** The int parameter, 0 when absent. A malformed one throws, and the reply refuses it. */
    private static int num(Map<String, String> p, String key) {
        return str(p, key).isEmpty() ? 0 : Integer.parseInt(str(p, key));
    }

    /** The comma-separated parameter ids. */
    private static Set<Integer> ids(Map<String, String> p) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (String s : str(p, "ids").split(",")) if (!s.isBlank()) ids.add(Integer.parseInt(s.trim()));
        return ids;
    }

    /** The page object {data, last_page, ...} of parameter page, 10 rows a page. */
    private static Map<String, Object> page(Stream<?> rows, Map<String, String> p) {
        List<?> all = rows.collect(Collectors.toList());
        int page = Math.max(1, num(p, "page")), from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return map("data", all.subList(from, Math.min(all.size(), from + PAGE_SIZE)), "last_page",
                Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE), "current_page", page, "total", all.size());
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** A seed path made absolute on this server; "" stays "". */
    private String url(String path) {
        return path == null || path.isEmpty() ? "" : base + path;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String name(JsonElement e) {
        return e.getAsJsonObject().get("name").getAsString();
    }

    /** 32 hex digits of the MD5 of s. */
    private static String md5(String s) {
        return UUID.nameUUIDFromBytes(s.getBytes(UTF_8)).toString().replace("-", "");
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    /** Puts each part of a multipart body into p; values keep their bytes as ISO-8859-1 chars. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p) {
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (m.find()) p.put(m.group(1), part.substring(head + 4, part.length() - 2));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static void reply(HttpExchange ex, Reply r) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(map("code", r.code(), "msg", r.msg(), "data", r.data())).getBytes(UTF_8));
    }

    // ---- state ----

    /** mall-seed.json. Image and page fields there are paths on this server. */
    private static final class Seed {
        List<Cate> cates;
        List<Goods> goods;
        List<Map<String, String>> slides;
        Map<String, String> ad;
        List<Integer> recommend;   // first-level category ids
        JsonArray areas;
    }

    /** A category; parent is 0 on the first level. */
    private static final class Cate {
        int id, parent;
        String name, en_name = "", image = "", app_icon = "", ad_image = "", ad_url = "";
    }

    private static final class Goods {
        int id, cate_id, store_count, sales;
        String goods_name, image, shop_price, market_price;
        List<String> tag_name = new ArrayList<>();
        List<Type> types = new ArrayList<>();
        List<Spec> spec_price = new ArrayList<>();
        transient Spec plain;   // price and stock of goods without specs
    }

    private static final class Type {
        String name;
        List<Item> items;
    }

    private static final class Item {
        int id;
        String item;
    }

    /** Price and stock of one spec combination. */
    private static final class Spec {
        String key, shop_price, market_price;
        int store_count;
        transient String key_name = "";

        Spec(String key, String shopPrice, String marketPrice, int storeCount) {
            this.key = key;
            shop_price = shopPrice;
            market_price = marketPrice;
            store_count = storeCount;
        }
    }

    /** An account; parent is the inviter's id, 0 for none. */
    public static final class User {
        public final int id, parent;
        public final String mobile, invite, created;
        public String password, user_nickname, avatar, birthday = "", user_email = "", level = "普通会员", balance = "0.00";
        public int sex, score, defaultAddress;
        public final List<Entry> points = new ArrayList<>();      // newest first
        public final List<Message> messages = new ArrayList<>();  // newest first

        User(int id, String mobile, String invite, int parent, String created) {
            this.id = id;
            this.mobile = mobile;
            this.invite = invite;
            this.parent = parent;
            this.created = created;
        }
    }

    /** One change of a user's points. */
    public record Entry(String title, int score, String time) {}

    public record Message(int id, String title, String text, String time) {}

    /** A cart row: num of goodsId in spec specKey ("" for goods without specs). */
    public record CartRow(int id, User user, int goodsId, String specKey, int num) {
        CartRow withNum(int n) {
            return new CartRow(id, user, goodsId, specKey, n);
        }
    }

    /** A receiving address; name is the region text. */
    public record Address(int id, User user, String consignee, String mobile, String address, int district, String name) {}

    public static final class Order {
        public final int id;
        public final User user;
        public final String sn, time, address;   // address: receiver and address when ordered
        public final List<Line> lines = new ArrayList<>();
        public int status;
        public boolean deleted;

        Order(int id, User user, String sn, String time, String address) {
            this.id = id;
            this.user = user;
            this.sn = sn;
            this.time = time;
            this.address = address;
        }

        public BigDecimal total() {
            return lines.stream().map(l -> new BigDecimal(l.price()).multiply(BigDecimal.valueOf(l.num())))
                    .reduce(BigDecimal.ZERO, BigDecimal::add).setScale(2);
        }
    }

    /** One goods line of an order, priced when ordered; its id is the order_goods_id. */
    public record Line(int id, Order order, int goodsId, String specKey, String name, String image, String keyName,
                       String price, String market, int num) {}

    /** An after-sale application: type 1 return, 2 exchange; status 0 under review (nothing reviews it here). */
    public record Service(int id, Line line, int type, String problem, String name, String phone, int status, String time) {}
}
