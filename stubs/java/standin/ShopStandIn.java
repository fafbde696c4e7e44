// Stand-in for the servers the app calls: the shop API, pay pages and images (shop.example), the student service (backend.example) and the geocoder (maps.googleapis.com).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * One HTTPS server (port 443 on the address shop.example resolves to, see stubs/hosts) answering all
 * three hosts, with its state in memory seeded from stubs/data.json. Known accounts: phone
 * 09120000000 / password 123456 (TM password 0000) and 09121111111 / 654321. Discount codes OFF10
 * and ANIF20. SMS codes are printed to stdout (the SMS gateway stand-in) and kept in SMS_CODES.
 * Billing is not available: payOrder and buyTMPackage answer a page saying so and pay nothing.
 * Run alone: java -Djdk.net.hosts.file=stubs/hosts -cp ... standin.ShopStandIn (from the project dir).
 */
public final class ShopStandIn {

    /** Last SMS code sent to each phone (sign-up and password reset). */
    public static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();

    private static final String LOGIN_FIRST = "ابتدا وارد حساب کاربری خود شوید";
    private static final String NO_STORE = "فروشگاه یافت نشد";
    private static final String NO_ORDER = "سفارش یافت نشد";
    private static final String[] STEPS = {"در انتظار تکمیل", "ثبت شده", "در حال آماده سازی", "ارسال شده",
            "آماده تحویل", "تحویل داده شد"};

    /** Held while a request is answered: a test that holds it keeps the answers back. */
    public static final Object LOCK = new Object();
    private static final Map<String, Integer> TOKENS = new HashMap<>();
    private static final Set<String> VERIFIED = new HashSet<>();
    private static final Set<String> IMAGES = new HashSet<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static JsonObject db;
    private static long startMillis;

    private ShopStandIn() {
    }

    public static void main(String[] args) throws Exception {
        start();
        new CountDownLatch(1).await();
    }

    public static synchronized void start() {
        if (System.getProperty("standin.started") != null) {
            return;
        }
        try {
            String seed = new String(Files.readAllBytes(new File("stubs", "data.json").toPath()),
                    StandardCharsets.UTF_8);
            db = JsonParser.parseString(seed).getAsJsonObject();
            collectImages(db);
            startMillis = System.currentTimeMillis();
            Http.serve(ShopStandIn::handle);
            System.setProperty("standin.started", "true");
            System.out.println("standin: serving shop.example, backend.example, maps.googleapis.com on port 443");
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in failed to start", e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            JsonObject req = Http.params(Http.readBody(ex));
            JsonObject q = Http.params(query);
            System.out.println("standin: " + ex.getRequestMethod() + " " + host + path);
            // Only reverse geocoding at this one path is answered; any other Maps web-service path
            // on this host falls through to the plain 404 below.
            if (host.equals("maps.googleapis.com") && path.equals("/maps/api/geocode/json")) {
                JsonObject answer;
                synchronized (LOCK) {
                    answer = geocode(str(q, "latlng"));
                }
                Http.sendText(ex, 200, "application/json", answer.toString());
            } else if (path.startsWith("/images/") && path.endsWith(".png")
                    && IMAGES.contains(path.substring(8, path.length() - 4))) {
                Http.send(ex, 200, "image/png", Http.png(path.substring(8, path.length() - 4)));
            } else if (path.startsWith("/api/v1/")) {
                JsonObject answer;
                synchronized (LOCK) {
                    answer = host.equals("backend.example") ? student(path.substring(8), req) : api(path.substring(8), req);
                }
                if (answer == null) {
                    Http.sendText(ex, 404, "application/json", env(false, "not found", JsonNull.INSTANCE).toString());
                } else {
                    Http.sendText(ex, 200, "application/json", answer.toString());
                }
            } else if (host.equals("shop.example") && (path.equals("/payOrder") || path.equals("/buyTMPackage"))) {
                Http.sendText(ex, 200, "text/html", page(path, q));
            } else {
                Http.sendText(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Http.sendText(ex, 500, "text/plain", "error");
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- shop API

    private static JsonObject api(String name, JsonObject req) {
        JsonObject u = user(req);
        switch (name) {
            case "getCities": {
                JsonArray out = new JsonArray();
                for (JsonObject c : list("cities")) {
                    out.add(pick(c, "id", "fa_name"));
                }
                return ok("", out);
            }
            case "getRegions":
                return ok("", regions(num(req, "city_id", -1)));
            case "getVersion": {
                JsonObject v = db.getAsJsonObject("version").deepCopy();
                String configured = System.getProperty("standin.version");
                if (configured != null) {
                    v.addProperty("version", Integer.parseInt(configured.trim()));
                }
                return ok("", v);
            }
            case "smsRequestSignUp": {
                String phone = str(req, "phone_number");
                if (!validPhone(phone)) {
                    return no("شماره همراه نامعتبر است");
                }
                if (userByPhone(phone) != null) {
                    return no("این شماره قبلا ثبت نام کرده است");
                }
                sendSms(phone);
                return ok("کد ارسال شد", JsonNull.INSTANCE);
            }
            case "forgetPassSendVarifyCode": {
                String phone = str(req, "phone_number");
                if (userByPhone(phone) == null) {
                    return no("کاربری با این شماره یافت نشد");
                }
                sendSms(phone);
                return ok("کد تایید ارسال شد", JsonNull.INSTANCE);
            }
            case "verifyPhone": {
                String phone = str(req, "phone_number");
                String code = str(req, "code");
                if (phone == null || code == null || !code.trim().equals(SMS_CODES.get(phone))) {
                    return no("کد وارد شده صحیح نیست");
                }
                VERIFIED.add(phone);
                return ok("شماره شما تایید شد", JsonNull.INSTANCE);
            }
            case "setForgetNewPassword": {
                String phone = str(req, "phone_number");
                String code = str(req, "code");
                String password = str(req, "password");
                JsonObject target = userByPhone(phone);
                if (target == null || code == null || !VERIFIED.contains(phone)
                        || !code.trim().equals(SMS_CODES.get(phone))) {
                    return no("کد نامعتبر است");
                }
                if (password == null || password.length() < 6) {
                    return no("رمز عبور نمی تواند کمتر از 6 کاراکتر باشد");
                }
                target.addProperty("password", password);
                SMS_CODES.remove(phone);
                VERIFIED.remove(phone);
                return ok("رمز عبور با موفقیت تغییر کرد", JsonNull.INSTANCE);
            }
            case "registerIsDone":
                return register(req);
            case "loginToAnif": {
                JsonObject found = userByPhone(str(req, "phone_number"));
                if (found == null || !found.get("password").getAsString().equals(str(req, "password"))) {
                    return no("شماره همراه یا رمز عبور اشتباه است");
                }
                String token = token();
                TOKENS.put(token, found.get("id").getAsInt());
                return ok("خوش آمدید", userJson(found, token));
            }
            case "getStores":
                return getStores(req);
            case "getSlider": {
                int city = cityOf(req);
                JsonArray slider = new JsonArray();
                for (JsonObject s : list("slider")) {
                    if (city < 0 || s.get("city_id").getAsInt() == city) {
                        JsonObject item = pick(s, "id", "store_id");
                        item.addProperty("image", img(s, "image"));
                        slider.add(item);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("slider", slider);
                result.add("filter_category", db.getAsJsonArray("filters").deepCopy());
                return ok("", result);
            }
            case "getIndex":
                return getIndex(req);
            case "searchProduct": {
                String text = str(req, "text") == null ? "" : str(req, "text").trim().toLowerCase(Locale.ROOT);
                JsonArray data = new JsonArray();
                for (JsonObject s : filtered(scope(req), req)) {
                    for (JsonObject[] cp : products(s)) {
                        if (cp[1].get("name").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                            data.add(datum(s, cp[0], cp[1]));
                        }
                    }
                }
                JsonObject result = new JsonObject();
                result.add("data", data);
                return ok("", result);
            }
            case "getStore": {
                JsonObject s = store(num(req, "id", -1));
                if (s == null) {
                    return no(NO_STORE);
                }
                JsonObject r = pick(s, "id", "name", "working_hours", "is_online_order", "message_join_crm", "is_open");
                r.addProperty("image", img(s, "image"));
                r.addProperty("icon", img(s, "icon"));
                r.addProperty("member_count", String.valueOf(s.getAsJsonArray("members").size()));
                return ok("", r);
            }
            case "sendSelectedStore":
                return storeInfo(store(num(req, "store_id", -1)));
            case "getStoreCategory": {
                JsonObject s = store(num(req, "store_id", -1));
                if (s == null) {
                    return no(NO_STORE);
                }
                JsonArray out = new JsonArray();
                for (JsonElement ce : s.getAsJsonArray("menu")) {
                    JsonObject c = ce.getAsJsonObject();
                    JsonObject cat = pick(c, "id", "name");
                    JsonArray products = new JsonArray();
                    for (JsonElement pe : c.getAsJsonArray("products")) {
                        JsonObject p = pe.getAsJsonObject();
                        JsonObject item = pick(p, "id", "name", "details", "count");
                        item.addProperty("price", String.valueOf(p.get("price").getAsInt()));
                        item.addProperty("off", String.valueOf(p.get("off").getAsInt()));
                        item.addProperty("images", img(p, "image"));
                        item.addProperty("active", "1");
                        item.addProperty("TM", String.valueOf(p.get("tm").getAsInt()));
                        products.add(item);
                    }
                    cat.add("product", products);
                    out.add(cat);
                }
                return ok("", out);
            }
            case "getDeliveryList": {
                JsonObject s = store(num(req, "store_id", -1));
                if (s == null) {
                    return no(NO_STORE);
                }
                if (s.get("delivery").isJsonNull() || s.get("is_online_order").getAsInt() != 1) {
                    return no("این فروشگاه ارسال ندارد");
                }
                JsonObject d = s.getAsJsonObject("delivery");
                JsonObject r = new JsonObject();
                r.addProperty("store_name", s.get("name").getAsString());
                r.addProperty("region_text", d.get("region_text").getAsString());
                r.addProperty("warning_text", d.get("warning_text").getAsString());
                r.add("delivery_list", d.getAsJsonArray("days").deepCopy());
                return ok("", r);
            }
            case "getStoreComments": {
                int storeId = num(req, "store_id", -1);
                List<JsonObject> comments = new ArrayList<>();
                for (JsonObject c : list("comments")) {
                    if (c.get("store_id").getAsInt() == storeId) {
                        comments.add(c);
                    }
                }
                comments.sort(Comparator.comparingInt((JsonObject c) -> c.get("id").getAsInt()).reversed());
                JsonArray out = new JsonArray();
                for (JsonObject c : comments) {
                    JsonObject writer = byId("users", c.get("user_id").getAsInt());
                    JsonObject r = pick(c, "date", "comment");
                    r.addProperty("user_id", String.valueOf(c.get("user_id").getAsInt()));
                    r.addProperty("full_name", writer == null ? ""
                            : writer.get("first_name").getAsString() + " " + writer.get("last_name").getAsString());
                    out.add(r);
                }
                return ok("", out);
            }
            case "getStorePointsPercentage": {
                JsonObject s = store(num(req, "store_id", -1));
                if (s == null) {
                    return no(NO_STORE);
                }
                int count = 0;
                int good = 0;
                int medium = 0;
                for (JsonObject p : list("points")) {
                    if (p.get("store_id").getAsInt() == s.get("id").getAsInt()) {
                        double v = p.get("point").getAsDouble();
                        count++;
                        good += v >= 4 ? 1 : 0;
                        medium += v >= 3 && v < 4 ? 1 : 0;
                    }
                }
                JsonObject r = new JsonObject();
                r.addProperty("rank", oneDecimal(rank(s)));
                r.addProperty("pointsCount", count);
                r.addProperty("good", count == 0 ? 0f : 100f * good / count);
                r.addProperty("medium", count == 0 ? 0f : 100f * medium / count);
                r.addProperty("weak", count == 0 ? 0f : 100f * (count - good - medium) / count);
                return ok("", r);
            }
            case "getOrderState": {
                JsonObject order = byId("orders", num(req, "order_id", -1));
                if (order == null) {
                    return no(NO_ORDER);
                }
                JsonObject r = new JsonObject();
                r.addProperty("is_payed", order.get("paid").getAsBoolean());
                return ok("", r);
            }
            case "getTMPackage":
                return ok("", db.getAsJsonArray("packages").deepCopy());
            default:
                break;
        }
        if (!isUserCall(name)) {
            return null;
        }
        if (u == null) {
            return no(LOGIN_FIRST);
        }
        return userApi(name, req, u);
    }

    private static boolean isUserCall(String name) {
        switch (name) {
            case "getCustomer": case "joinToCRM": case "exitCRM": case "getUserAddresses": case "insertUserAddress":
            case "updateUserAddress": case "deleteUserAddress": case "getUserTMsOfAllStores": case "getUser":
            case "editUserPassword": case "editUserTmPassword": case "editUserInfo": case "getUserRegentInfo":
            case "chargingTM": case "getOrdersList": case "getOrderItems": case "sendUserOrderFirstStep":
            case "checkOffCode": case "completeUserOrder": case "getUserPointToStore":
            case "sendPointAndCommentFirstTime": case "sendCommentOnly": case "getCurrentOrder": case "getTMTransaction":
                return true;
            default:
                return false;
        }
    }

    /** Endpoints that need a logged-in user u. */
    private static JsonObject userApi(String name, JsonObject req, JsonObject u) {
        int uid = u.get("id").getAsInt();
        switch (name) {
            case "getUser":
                return ok("", userJson(u, str(req, "api_token")));
            case "getCustomer": case "joinToCRM": case "exitCRM": {
                JsonObject s = store(num(req, "store_id", -1));
                if (s == null) {
                    return no(NO_STORE);
                }
                JsonArray members = s.getAsJsonArray("members");
                int at = indexOf(members, uid);
                if (name.equals("joinToCRM")) {
                    if (at >= 0) {
                        return no("شما قبلا عضو این باشگاه شده اید");
                    }
                    members.add(uid);
                    return ok("عضویت شما در باشگاه مشتریان انجام شد", JsonNull.INSTANCE);
                }
                if (name.equals("exitCRM")) {
                    if (at < 0) {
                        return no("شما عضو این باشگاه نیستید");
                    }
                    members.remove(at);
                    return ok("عضویت شما در باشگاه مشتریان لغو شد", JsonNull.INSTANCE);
                }
                JsonObject r = new JsonObject();
                r.addProperty("is_member", at >= 0);
                r.addProperty("tm", storeTm(u, s.get("id").getAsInt()));
                r.addProperty("count", members.size());
                return ok("", r);
            }
            case "getUserAddresses": {
                JsonArray out = new JsonArray();
                for (JsonObject a : list("addresses")) {
                    if (a.get("user_id").getAsInt() == uid) {
                        out.add(a.deepCopy());
                    }
                }
                return ok("", out);
            }
            case "insertUserAddress": {
                String nick = str(req, "nick_name");
                String text = str(req, "address");
                if (empty(nick) || empty(text)) {
                    return no("نام و آدرس را وارد کنید");
                }
                JsonObject a = new JsonObject();
                a.addProperty("id", nextId("addresses"));
                a.addProperty("user_id", uid);
                a.addProperty("nick_name", nick);
                a.addProperty("address", text);
                a.addProperty("lat", dbl(req, "lat", -1));
                a.addProperty("lng", dbl(req, "lng", -1));
                db.getAsJsonArray("addresses").add(a);
                return ok("آدرس جدید ثبت شد", JsonNull.INSTANCE);
            }
            case "updateUserAddress": {
                JsonObject a = ownAddress(num(req, "address_id", -1), uid);
                if (a == null) {
                    return no("آدرس یافت نشد");
                }
                if (!empty(str(req, "nick_name"))) {
                    a.addProperty("nick_name", str(req, "nick_name"));
                }
                if (!empty(str(req, "address"))) {
                    a.addProperty("address", str(req, "address"));
                }
                a.addProperty("lat", dbl(req, "lat", a.get("lat").getAsDouble()));
                a.addProperty("lng", dbl(req, "lng", a.get("lng").getAsDouble()));
                return ok("آدرس با موفقیت تغییر یافت", JsonNull.INSTANCE);
            }
            case "deleteUserAddress": {
                JsonObject a = ownAddress(num(req, "address_id", -1), uid);
                if (a == null) {
                    return no("آدرس یافت نشد");
                }
                db.getAsJsonArray("addresses").remove(a);
                return ok("آدرس حذف شد", JsonNull.INSTANCE);
            }
            case "getUserTMsOfAllStores": {
                JsonArray out = new JsonArray();
                for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("store_tm").entrySet()) {
                    JsonObject s = store(Integer.parseInt(e.getKey()));
                    if (s != null && e.getValue().getAsInt() > 0) {
                        JsonObject r = new JsonObject();
                        r.addProperty("store_name", s.get("name").getAsString());
                        r.addProperty("tm", String.valueOf(e.getValue().getAsInt()));
                        out.add(r);
                    }
                }
                return ok("", out);
            }
            case "editUserPassword": case "editUserTmPassword": {
                String key = name.equals("editUserPassword") ? "password" : "tm_password";
                int min = name.equals("editUserPassword") ? 6 : 4;
                if (!u.get(key).getAsString().equals(str(req, "old_password"))) {
                    return no("رمز عبور فعلی اشتباه است");
                }
                String fresh = str(req, "new_password");
                if (fresh == null || fresh.length() < min) {
                    return no("رمز عبور جدید باید حداقل " + min + " کاراکتر باشد");
                }
                u.addProperty(key, fresh);
                return ok("رمز عبور با موفقیت تغییر کرد", JsonNull.INSTANCE);
            }
            case "editUserInfo": {
                String email = str(req, "email");
                if (!empty(email) && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return no("ایمیل وارد شده معتبر نیست");
                }
                for (String key : new String[]{"first_name", "last_name", "email", "birthday", "user_name"}) {
                    if (str(req, key) != null) {
                        u.addProperty(key, str(req, key).trim());
                    }
                }
                return ok("مشخصات شما با موفقیت تغییر کرد", userJson(u, str(req, "api_token")));
            }
            case "getUserRegentInfo": {
                JsonObject ref = db.getAsJsonObject("referral");
                JsonObject r = new JsonObject();
                r.addProperty("code", u.get("anif_code").getAsString());
                r.addProperty("explain", ref.get("explain").getAsString());
                r.addProperty("img", img(ref, "img"));
                return ok("", r);
            }
            case "chargingTM": {
                String code = str(req, "code") == null ? "" : str(req, "code").trim();
                JsonObject owner = null;
                for (JsonObject other : list("users")) {
                    if (other.get("anif_code").getAsString().equalsIgnoreCase(code)) {
                        owner = other;
                    }
                }
                if (owner == null || owner == u || u.get("used_code").getAsBoolean()) {
                    return no("کد وارد شده معتبر نیست");
                }
                int charge = db.getAsJsonObject("referral").get("charge").getAsInt();
                u.addProperty("used_code", true);
                credit(u, charge, "", "شارژ با کد معرف");
                credit(owner, charge, "", "شارژ برای معرفی دوست");
                return ok("اعتبار شما با موفقیت شارژ شد", JsonNull.INSTANCE);
            }
            case "getTMTransaction": {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject t : list("transactions")) {
                    if (t.get("user_id").getAsInt() == uid) {
                        mine.add(t);
                    }
                }
                mine.sort(Comparator.comparingInt((JsonObject t) -> t.get("id").getAsInt()).reversed());
                JsonArray out = new JsonArray();
                for (JsonObject t : mine) {
                    out.add(pick(t, "id", "date", "store_name", "amount", "explain"));
                }
                return ok(out.size() == 0 ? "تراکنشی ثبت نشده است" : "", out);
            }
            case "getOrdersList": {
                JsonArray out = new JsonArray();
                for (JsonObject o : placedOrders(uid)) {
                    out.add(header(o));
                }
                return ok("", out);
            }
            case "getOrderItems": {
                List<JsonObject> orders = placedOrders(uid);
                int position = num(req, "position", -1);
                if (position < 0 || position >= orders.size()) {
                    return no(NO_ORDER);
                }
                JsonObject order = orders.get(position);
                JsonArray items = new JsonArray();
                for (JsonElement ie : order.getAsJsonArray("items")) {
                    JsonObject p = product(ie.getAsJsonObject().get("product_id").getAsInt());
                    JsonObject r = new JsonObject();
                    r.addProperty("productID", p.get("id").getAsInt());
                    r.addProperty("foodName", p.get("name").getAsString());
                    r.addProperty("foodOriginalPrice", String.valueOf(p.get("price").getAsInt()));
                    r.addProperty("foodOffPrice", String.valueOf(unitPrice(p)));
                    r.addProperty("foodTM", p.get("tm").getAsInt());
                    r.addProperty("count", ie.getAsJsonObject().get("count").getAsInt());
                    items.add(r);
                }
                JsonObject r = new JsonObject();
                r.add("order", header(order));
                r.add("items", items);
                return ok("", r);
            }
            case "getCurrentOrder": {
                for (JsonObject o : placedOrders(uid)) {
                    if (Integer.parseInt(o.get("step").getAsString()) < 5) {
                        JsonObject s = store(o.get("store_id").getAsInt());
                        JsonObject r = new JsonObject();
                        r.addProperty("store_name", s.get("name").getAsString());
                        r.addProperty("step_explain", STEPS[Integer.parseInt(o.get("step").getAsString())]);
                        return ok("", r);
                    }
                }
                return no("سفارش فعالی ندارید");
            }
            case "sendUserOrderFirstStep":
                return firstStep(req, u);
            case "checkOffCode": {
                JsonObject order = draft(req, uid);
                if (order == null) {
                    return no(NO_ORDER);
                }
                String code = str(req, "code") == null ? "" : str(req, "code").trim().toUpperCase(Locale.ROOT);
                JsonObject codes = db.getAsJsonObject("off_codes");
                if (!codes.has(code)) {
                    return no("کد تخفیف معتبر نیست");
                }
                order.addProperty("off_percent", 0);
                int before = payable(order);
                order.addProperty("off_percent", codes.get(code).getAsInt());
                order.addProperty("off_code", code);
                JsonObject r = new JsonObject();
                r.addProperty("off_cost", payable(order));
                r.addProperty("total_cost", before);
                return ok("کد تخفیف اعمال شد", r);
            }
            case "completeUserOrder":
                return complete(req, u);
            case "getUserPointToStore": {
                JsonObject p = pointOf(uid, num(req, "store_id", -1));
                if (p == null) {
                    return ok("", JsonNull.INSTANCE);
                }
                JsonObject r = new JsonObject();
                r.addProperty("id", p.get("id").getAsInt());
                r.addProperty("point", oneDecimal(p.get("point").getAsDouble()));
                return ok("", r);
            }
            case "sendPointAndCommentFirstTime": {
                JsonObject s = store(num(req, "store_id", -1));
                if (s == null) {
                    return no(NO_STORE);
                }
                double point = dbl(req, "point", 0);
                if (point < 1 || point > 5) {
                    return no("امتیاز نامعتبر است");
                }
                if (pointOf(uid, s.get("id").getAsInt()) != null) {
                    return no("شما قبلا به این فروشگاه امتیاز داده اید");
                }
                JsonObject p = new JsonObject();
                p.addProperty("id", nextId("points"));
                p.addProperty("user_id", uid);
                p.addProperty("store_id", s.get("id").getAsInt());
                p.addProperty("point", point);
                db.getAsJsonArray("points").add(p);
                addComment(uid, s.get("id").getAsInt(), str(req, "comment"));
                return ok("نظر شما ثبت شد", JsonNull.INSTANCE);
            }
            case "sendCommentOnly": {
                JsonObject p = byId("points", num(req, "point_id", -1));
                if (p == null || p.get("user_id").getAsInt() != uid) {
                    return no("امتیاز شما یافت نشد");
                }
                double point = dbl(req, "point", 0);
                if (point >= 1 && point <= 5) {
                    p.addProperty("point", point);
                }
                addComment(uid, p.get("store_id").getAsInt(), str(req, "comment"));
                return ok("نظر شما ثبت شد", JsonNull.INSTANCE);
            }
            default:
                return null;
        }
    }

    private static JsonObject register(JsonObject req) {
        String phone = str(req, "phone_number");
        String password = str(req, "password");
        if (!validPhone(phone)) {
            return no("شماره همراه نامعتبر است");
        }
        if (userByPhone(phone) != null) {
            return no("این شماره قبلا ثبت نام کرده است");
        }
        if (!VERIFIED.contains(phone)) {
            return no("شماره همراه تایید نشده است");
        }
        if (password == null || password.length() < 6) {
            return no("رمز عبور نمی تواند کمتر از 6 کاراکتر باشد");
        }
        if (empty(str(req, "first_name")) || empty(str(req, "last_name"))) {
            return no("نام و نام خانوادگی را وارد کنید");
        }
        int id = nextId("users");
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("phone_number", phone);
        u.addProperty("password", password);
        u.addProperty("tm_password", "0000");
        u.addProperty("first_name", str(req, "first_name").trim());
        u.addProperty("last_name", str(req, "last_name").trim());
        u.add("email", JsonNull.INSTANCE);
        u.addProperty("user_name", "");
        u.add("birthday", JsonNull.INSTANCE);
        u.addProperty("anif_code", "ANIF" + (1000 + id));
        u.addProperty("status", "1");
        u.addProperty("type", "1");
        u.addProperty("image", "");
        u.addProperty("telnif", false);
        u.addProperty("tm", 0);
        u.add("store_tm", new JsonObject());
        u.addProperty("used_code", false);
        db.getAsJsonArray("users").add(u);
        if (!empty(str(req, "address"))) {
            JsonObject a = new JsonObject();
            a.addProperty("id", nextId("addresses"));
            a.addProperty("user_id", id);
            a.addProperty("nick_name", "خانه");
            a.addProperty("address", str(req, "address").trim());
            a.addProperty("lat", -1);
            a.addProperty("lng", -1);
            db.getAsJsonArray("addresses").add(a);
        }
        VERIFIED.remove(phone);
        SMS_CODES.remove(phone);
        return ok("ثبت نام با موفقیت انجام شد", JsonNull.INSTANCE);
    }

    private static JsonObject getStores(JsonObject req) {
        List<JsonObject> stores = scope(req);
        int category = num(req, "store_category", 0);
        String filter = str(req, "filter_type");
        final String sortBy = str(req, "sort_by");
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject s : stores) {
            if (category > 0 && s.get("category").getAsInt() != category) {
                continue;
            }
            if ("offer".equals(filter) && !hasOffer(s)) {
                continue;
            }
            if ("best".equals(filter) && rank(s) < 4) {
                continue;
            }
            chosen.add(s);
        }
        if (sortBy != null) {
            Comparator<JsonObject> by;
            switch (sortBy) {
                case "created_at":
                    by = Comparator.comparing((JsonObject s) -> s.get("created_at").getAsString());
                    break;
                case "visit_count":
                    by = Comparator.comparingInt((JsonObject s) -> s.get("visit_count").getAsInt());
                    break;
                case "member_count":
                    by = Comparator.comparingInt((JsonObject s) -> s.getAsJsonArray("members").size());
                    break;
                default:
                    by = Comparator.comparingDouble(ShopStandIn::rank);
            }
            chosen.sort(by.reversed());
        }
        JsonArray out = new JsonArray();
        for (JsonObject s : chosen) {
            out.add(card(s, req));
        }
        return ok("", out);
    }

    private static JsonObject getIndex(JsonObject req) {
        List<JsonObject> stores = filtered(scope(req), req);
        int perPage = Math.max(1, num(req, "per_page", 25));
        JsonArray categories = new JsonArray();
        List<JsonObject[]> all = new ArrayList<>();
        for (JsonObject s : stores) {
            for (JsonElement ce : s.getAsJsonArray("menu")) {
                JsonObject c = ce.getAsJsonObject();
                JsonObject r = pick(c, "id", "name");
                r.addProperty("store_id", s.get("id").getAsInt());
                r.addProperty("images", img(c, "image"));
                categories.add(r);
            }
            for (JsonObject[] cp : products(s)) {
                all.add(new JsonObject[]{s, cp[0], cp[1]});
            }
        }
        JsonArray sections = new JsonArray();
        for (JsonObject sec : list("sections")) {
            List<JsonObject[]> chosen = new ArrayList<>();
            for (JsonObject[] scp : all) {
                if (!sec.get("kind").getAsString().equals("off") || scp[2].get("off").getAsInt() > 0) {
                    chosen.add(scp);
                }
            }
            if (sec.get("kind").getAsString().equals("new")) {
                chosen.sort(Comparator.comparingInt((JsonObject[] scp) -> scp[2].get("id").getAsInt()).reversed());
            }
            if (chosen.isEmpty()) {
                continue;
            }
            JsonArray data = new JsonArray();
            for (JsonObject[] scp : chosen.subList(0, Math.min(perPage, chosen.size()))) {
                data.add(datum(scp[0], scp[1], scp[2]));
            }
            JsonObject r = new JsonObject();
            r.addProperty("title", sec.get("title").getAsString());
            r.add("data", data);
            if (sec.get("box").isJsonNull()) {
                r.add("box", JsonNull.INSTANCE);
            } else {
                JsonObject box = new JsonObject();
                box.addProperty("url", img(sec.getAsJsonObject("box"), "image"));
                box.addProperty("store_id", sec.getAsJsonObject("box").get("store_id").getAsInt());
                r.add("box", box);
            }
            sections.add(r);
        }
        final double[] at = userPoint(req);
        List<JsonObject> ordered = new ArrayList<>(stores);
        if (at != null) {
            ordered.sort(Comparator.comparingDouble((JsonObject s) ->
                    km(at[0], at[1], s.get("lat").getAsDouble(), s.get("lng").getAsDouble())));
        } else {
            ordered.sort(Comparator.comparingDouble(ShopStandIn::rank).reversed());
        }
        JsonArray delivery = new JsonArray();
        for (JsonObject s : ordered) {
            delivery.add(card(s, req));
        }
        JsonObject result = new JsonObject();
        result.add("category", categories);
        result.add("list", sections);
        result.add("delivery", delivery);
        return ok("", result);
    }

    private static JsonObject storeInfo(JsonObject s) {
        if (s == null) {
            return no(NO_STORE);
        }
        JsonObject r = pick(s, "name", "address", "working_hours", "features", "phone", "telegram", "instagram",
                "telegram_bot", "delivery_cost", "is_open");
        r.addProperty("member_count", s.getAsJsonArray("members").size());
        r.addProperty("rank", (float) rank(s));
        r.addProperty("latitude", s.get("lat").getAsDouble());
        r.addProperty("longitude", s.get("lng").getAsDouble());
        JsonArray regionNames = new JsonArray();
        for (JsonElement id : s.getAsJsonArray("regions")) {
            regionNames.add(byId("regions", id.getAsInt()).get("name").getAsString());
        }
        r.add("regions", regionNames);
        r.addProperty("image", img(s, "image"));
        r.addProperty("icon", img(s, "icon"));
        return ok("", r);
    }

    private static JsonObject firstStep(JsonObject req, JsonObject u) {
        JsonObject s = store(num(req, "store_id", -1));
        if (s == null) {
            return no(NO_STORE);
        }
        if (s.get("is_online_order").getAsInt() != 1) {
            return no("این فروشگاه سفارش آنلاین ندارد");
        }
        if (s.get("is_open").getAsInt() != 1) {
            return no("فروشگاه در حال حاضر بسته است");
        }
        JsonElement ordersElement = req.get("orders");
        if (ordersElement != null && ordersElement.isJsonPrimitive()) {
            ordersElement = JsonParser.parseString(ordersElement.getAsString());
        }
        JsonArray items = new JsonArray();
        if (ordersElement != null && ordersElement.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : ordersElement.getAsJsonObject().entrySet()) {
                int count = (int) Math.round(Double.parseDouble(e.getValue().getAsString()));
                if (count <= 0) {
                    continue;
                }
                JsonObject p = e.getKey().matches("\\d+") ? product(Integer.parseInt(e.getKey())) : null;
                if (p == null || storeOfProduct(p.get("id").getAsInt()) != s) {
                    return no("محصول انتخاب شده در این فروشگاه یافت نشد");
                }
                JsonObject item = new JsonObject();
                item.addProperty("product_id", p.get("id").getAsInt());
                item.addProperty("count", count);
                items.add(item);
            }
        }
        if (items.size() == 0) {
            return no("سبد خرید خالی است");
        }
        String stock = stockError(items);
        if (stock != null) {
            return no(stock);
        }
        int deliveryCost = 0;
        int timeId = num(req, "time_id", -1);
        if (timeId != -1) {
            JsonObject slot = slot(s, timeId);
            if (slot == null) {
                return no("زمان ارسال انتخاب شده نامعتبر است");
            }
            if (slot.get("status").getAsInt() != 1) {
                return no("ظرفیت این زمان ارسال تکمیل است");
            }
            deliveryCost = slot.get("price").getAsInt();
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", nextId("orders"));
        order.addProperty("user_id", u.get("id").getAsInt());
        order.addProperty("store_id", s.get("id").getAsInt());
        order.addProperty("date", now());
        order.add("items", items);
        order.addProperty("time_id", timeId);
        order.addProperty("delivery_cost", deliveryCost);
        order.addProperty("off_percent", 0);
        order.addProperty("address_id", 0);
        order.addProperty("description", "");
        order.addProperty("payment_type", 0);
        order.addProperty("state", "draft");
        order.addProperty("step", "0");
        order.addProperty("paid", false);
        db.getAsJsonArray("orders").add(order);
        JsonObject r = new JsonObject();
        r.addProperty("order_id", order.get("id").getAsInt());
        r.addProperty("user_tm", "پرداخت با تی ام (موجودی: " + String.format(Locale.US, "%,d", u.get("tm").getAsInt()) + ")");
        return ok("", r);
    }

    private static JsonObject complete(JsonObject req, JsonObject u) {
        int uid = u.get("id").getAsInt();
        JsonObject order = draft(req, uid);
        if (order == null) {
            return no(NO_ORDER);
        }
        String addressId = str(req, "address_id");
        if (!empty(addressId)) {
            if (ownAddress(num(req, "address_id", -1), uid) == null) {
                return no("آدرس انتخاب شده نامعتبر است");
            }
            order.addProperty("address_id", num(req, "address_id", -1));
        } else {
            order.addProperty("address_id", 0);
            order.addProperty("delivery_cost", 0);
        }
        String stock = stockError(order.getAsJsonArray("items"));
        if (stock != null) {
            return no(stock);
        }
        int type = num(req, "payment_type", 0);
        String description = str(req, "description");
        order.addProperty("description", description == null ? "" : description);
        order.addProperty("payment_type", type);
        JsonObject s = store(order.get("store_id").getAsInt());
        switch (type) {
            case 1:
                place(order, u);
                return ok("سفارش شما با موفقیت ثبت شد", JsonNull.INSTANCE);
            case 3: {
                int total = payable(order);
                if (u.get("tm").getAsInt() < total) {
                    return no("اعتبار شما کافی نیست");
                }
                credit(u, -total, s.get("name").getAsString(), "پرداخت سفارش " + order.get("id").getAsInt());
                order.addProperty("paid", true);
                place(order, u);
                return ok("سفارش شما ثبت و از اعتبار شما پرداخت شد", JsonNull.INSTANCE);
            }
            case 2:
                order.addProperty("state", "waiting_payment");
                return ok("برای پرداخت به درگاه بانک منتقل می شوید", JsonNull.INSTANCE);
            default:
                return no("روش پرداخت نامعتبر است");
        }
    }

    // ---------------------------------------------------------------- backend.example student service

    private static JsonObject student(String name, JsonObject req) {
        JsonObject u = user(req);
        if (!name.equals("getTelnifInfo") && !name.equals("setStu")) {
            return null;
        }
        if (u == null) {
            return no(LOGIN_FIRST);
        }
        int uid = u.get("id").getAsInt();
        JsonObject stu = null;
        for (JsonObject s : list("students")) {
            if (s.get("user_id").getAsInt() == uid) {
                stu = s;
            }
        }
        if (name.equals("setStu")) {
            String stuId = str(req, "stu_id");
            String fullName = str(req, "full_name");
            if (empty(stuId) || empty(fullName)) {
                return no("شماره دانشجویی و نام را وارد کنید");
            }
            String addressId = str(req, "address_id");
            if (addressId != null && ownAddress(num(req, "address_id", -1), uid) == null) {
                return no("آدرس انتخاب شده نامعتبر است");
            }
            if (stu == null) {
                stu = new JsonObject();
                stu.addProperty("id", nextId("students"));
                stu.addProperty("user_id", uid);
                stu.addProperty("startup_id", "1");
                stu.addProperty("fk", "0");
                stu.addProperty("address_id", "-1");
                stu.addProperty("roommates", "0");
                stu.addProperty("expire_date", "");
                stu.addProperty("active_service", "1");
                db.getAsJsonArray("students").add(stu);
            }
            stu.addProperty("stu_id", stuId.trim());
            stu.addProperty("full_name", fullName.trim());
            if (addressId != null) {
                stu.addProperty("address_id", addressId);
            }
            return ok("اطلاعات دانشجویی شما ثبت شد", JsonNull.INSTANCE);
        }
        JsonObject t = db.getAsJsonObject("telnif");
        JsonObject r = pick(t, "store_id", "media_type", "timer", "start_timer", "explain", "description");
        r.addProperty("user_id", uid);
        r.addProperty("media_link", img(t, "media_link"));
        r.addProperty("gif_link", img(t, "gif_link"));
        r.addProperty("date_start", String.valueOf((System.currentTimeMillis() - startMillis) % t.get("timer").getAsLong()));
        if (stu == null) {
            r.add("stu_object", JsonNull.INSTANCE);
        } else {
            JsonObject so = new JsonObject();
            so.addProperty("id", stu.get("id").getAsInt());
            for (String key : new String[]{"full_name", "user_id", "stu_id", "startup_id", "fk", "address_id",
                    "roommates", "expire_date", "active_service"}) {
                so.addProperty(key, stu.get(key).getAsString());
            }
            r.add("stu_object", so);
        }
        JsonArray addresses = new JsonArray();
        for (JsonObject a : list("addresses")) {
            if (a.get("user_id").getAsInt() == uid) {
                addresses.add(pick(a, "id", "user_id", "nick_name", "address"));
            }
        }
        r.add("addresses_obj", addresses);
        JsonObject s = store(t.get("store_id").getAsInt());
        if (s == null) {
            r.add("store_obj", JsonNull.INSTANCE);
        } else {
            JsonObject so = pick(s, "working_hours", "name", "is_open");
            so.addProperty("image", img(s, "image"));
            so.addProperty("icon", img(s, "icon"));
            r.add("store_obj", so);
        }
        return ok("", r);
    }

    // ---------------------------------------------------------------- geocoder and pages

    private static JsonObject geocode(String latlng) {
        // Only latlng is read: key, language and all other parameters are ignored, whereas the
        // real Geocoding API answers REQUEST_DENIED without a valid key.
        JsonObject r = new JsonObject();
        JsonArray results = new JsonArray();
        r.add("results", results);
        String[] parts = latlng == null ? new String[0] : latlng.split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            r.addProperty("status", "INVALID_REQUEST");
            return r;
        }
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonObject region : list("regions")) {
            double d = km(lat, lng, region.get("lat").getAsDouble(), region.get("lng").getAsDouble());
            if (d < best) {
                best = d;
                nearest = region;
            }
        }
        // Results come only from the seeded regions: a point more than 50 km from every one of
        // them gives ZERO_RESULTS, whatever the real service would find there.
        if (nearest == null || best > 50) {
            r.addProperty("status", "ZERO_RESULTS");
            return r;
        }
        JsonObject city = byId("cities", nearest.get("city_id").getAsInt());
        // At most one result, holding only formatted_address; the real API returns a list of
        // results that also carry address_components, geometry, place_id and types.
        JsonObject first = new JsonObject();
        first.addProperty("formatted_address", city.get("province").getAsString() + "، " + city.get("fa_name").getAsString()
                + "، " + nearest.get("name").getAsString() + "، " + nearest.get("street").getAsString() + "، ایران");
        results.add(first);
        r.addProperty("status", "OK");
        return r;
    }

    private static String page(String path, JsonObject q) {
        String body;
        if (path.equals("/payOrder")) {
            body = "<h1>درگاه پرداخت در دسترس نیست</h1><p>سفارش " + esc(str(q, "order_id"))
                    + " پرداخت نشد. لطفا روش پرداخت دیگری را انتخاب کنید.</p>";
        } else {
            body = "<h1>درگاه پرداخت در دسترس نیست</h1><p>بسته " + esc(str(q, "package_id"))
                    + " خریداری نشد و اعتباری افزوده نشد.</p>";
        }
        return "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>shop.example</title></head><body>"
                + body + "</body></html>";
    }

    // ---------------------------------------------------------------- model helpers

    private static JsonObject userJson(JsonObject u, String token) {
        JsonObject r = pick(u, "id", "phone_number", "email", "first_name", "last_name", "anif_code", "user_name",
                "birthday", "status", "type", "telnif");
        int all = u.get("tm").getAsInt();
        for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("store_tm").entrySet()) {
            all += e.getValue().getAsInt();
        }
        r.addProperty("tm", String.valueOf(u.get("tm").getAsInt()));
        r.addProperty("all_tm", String.valueOf(all));
        r.addProperty("image", img(u, "image"));
        r.addProperty("api_token", token == null ? "" : token);
        return r;
    }

    private static JsonObject card(JsonObject s, JsonObject req) {
        double[] at = userPoint(req);
        JsonObject r = pick(s, "id", "name", "text_cat");
        r.addProperty("image", img(s, "image"));
        r.addProperty("icon", img(s, "icon"));
        r.addProperty("dis_in_km", at == null ? "-1"
                : oneDecimal(km(at[0], at[1], s.get("lat").getAsDouble(), s.get("lng").getAsDouble())));
        r.addProperty("rank_txt", oneDecimal(rank(s)));
        int comments = 0;
        for (JsonObject c : list("comments")) {
            comments += c.get("store_id").getAsInt() == s.get("id").getAsInt() ? 1 : 0;
        }
        r.addProperty("comment_txt", comments + " نظر");
        return r;
    }

    private static JsonObject datum(JsonObject s, JsonObject category, JsonObject p) {
        JsonObject r = pick(p, "id", "name");
        r.addProperty("store_id", s.get("id").getAsInt());
        r.addProperty("category_id", category.get("id").getAsInt());
        r.addProperty("price", String.valueOf(p.get("price").getAsInt()));
        r.addProperty("off", String.valueOf(p.get("off").getAsInt()));
        r.addProperty("images", img(p, "image"));
        r.addProperty("s_name", s.get("name").getAsString());
        return r;
    }

    private static JsonObject header(JsonObject o) {
        JsonObject s = store(o.get("store_id").getAsInt());
        JsonObject address = byId("addresses", o.get("address_id").getAsInt());
        int step = Integer.parseInt(o.get("step").getAsString());
        JsonObject r = new JsonObject();
        r.addProperty("order_id", o.get("id").getAsInt());
        r.addProperty("date", o.get("date").getAsString());
        r.addProperty("store_name", s.get("name").getAsString());
        r.addProperty("store_icon", img(s, "icon"));
        r.addProperty("total_cost", payable(o));
        r.addProperty("step", String.valueOf(step));
        r.addProperty("step_explain", STEPS[step]);
        r.addProperty("delivery_address", address == null ? "" : address.get("address").getAsString());
        r.addProperty("delivery_address_name", address == null ? "" : address.get("nick_name").getAsString());
        r.addProperty("delivery_status", o.get("address_id").getAsInt() > 0 ? "1" : "0");
        r.addProperty("delivery_cost", String.valueOf(o.get("delivery_cost").getAsInt()));
        r.addProperty("support_phone", s.get("phone").getAsString());
        return r;
    }

    /** Stores of the request's region (stores serving it), else of its city, else all. */
    private static List<JsonObject> scope(JsonObject req) {
        int region = num(req, "region_id", -1);
        int city = num(req, "city_id", -1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : list("stores")) {
            if (region > 0 ? indexOf(s.getAsJsonArray("regions"), region) >= 0
                    : city <= 0 || s.get("city_id").getAsInt() == city) {
                out.add(s);
            }
        }
        return out;
    }

    /** Applies the request's filter_id (a filter of model "category" keeps stores of that category). */
    private static List<JsonObject> filtered(List<JsonObject> stores, JsonObject req) {
        int filterId = num(req, "filter_id", 0);
        JsonObject filter = null;
        for (JsonObject f : list("filters")) {
            if (f.get("filter_id").getAsInt() == filterId) {
                filter = f;
            }
        }
        if (filterId == 0 || filter == null || !filter.get("model").getAsString().equals("category")) {
            return stores;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : stores) {
            if (s.get("category").getAsInt() == filterId) {
                out.add(s);
            }
        }
        return out;
    }

    private static int cityOf(JsonObject req) {
        int region = num(req, "region_id", -1);
        JsonObject r = region > 0 ? byId("regions", region) : null;
        return r != null ? r.get("city_id").getAsInt() : num(req, "city_id", -1);
    }

    private static JsonArray regions(int cityId) {
        JsonArray out = new JsonArray();
        for (JsonObject r : list("regions")) {
            if (r.get("city_id").getAsInt() == cityId) {
                out.add(pick(r, "id", "city_id", "name"));
            }
        }
        return out;
    }

    /** Pairs {category, product} of a store's menu. */
    private static List<JsonObject[]> products(JsonObject s) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonElement ce : s.getAsJsonArray("menu")) {
            for (JsonElement pe : ce.getAsJsonObject().getAsJsonArray("products")) {
                out.add(new JsonObject[]{ce.getAsJsonObject(), pe.getAsJsonObject()});
            }
        }
        return out;
    }

    private static JsonObject product(int id) {
        JsonObject s = storeOfProduct(id);
        if (s != null) {
            for (JsonObject[] cp : products(s)) {
                if (cp[1].get("id").getAsInt() == id) {
                    return cp[1];
                }
            }
        }
        return null;
    }

    private static JsonObject storeOfProduct(int productId) {
        for (JsonObject s : list("stores")) {
            for (JsonObject[] cp : products(s)) {
                if (cp[1].get("id").getAsInt() == productId) {
                    return s;
                }
            }
        }
        return null;
    }

    private static boolean hasOffer(JsonObject s) {
        for (JsonObject[] cp : products(s)) {
            if (cp[1].get("off").getAsInt() > 0) {
                return true;
            }
        }
        return false;
    }

    /** Average of the store's points, or its seeded rank while it has none. */
    private static double rank(JsonObject s) {
        double sum = 0;
        int count = 0;
        for (JsonObject p : list("points")) {
            if (p.get("store_id").getAsInt() == s.get("id").getAsInt()) {
                sum += p.get("point").getAsDouble();
                count++;
            }
        }
        return count == 0 ? s.get("rank").getAsDouble() : sum / count;
    }

    private static JsonObject slot(JsonObject s, int timeId) {
        if (s.get("delivery").isJsonNull()) {
            return null;
        }
        for (JsonElement day : s.getAsJsonObject("delivery").getAsJsonArray("days")) {
            for (JsonElement item : day.getAsJsonObject().getAsJsonArray("items")) {
                if (item.getAsJsonObject().get("time_id").getAsInt() == timeId) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static int unitPrice(JsonObject p) {
        return p.get("price").getAsInt() * (100 - p.get("off").getAsInt()) / 100;
    }

    /** Goods after product discounts and the order's discount code, plus the delivery cost. */
    private static int payable(JsonObject order) {
        int goods = 0;
        for (JsonElement ie : order.getAsJsonArray("items")) {
            goods += unitPrice(product(ie.getAsJsonObject().get("product_id").getAsInt()))
                    * ie.getAsJsonObject().get("count").getAsInt();
        }
        return goods - goods * order.get("off_percent").getAsInt() / 100 + order.get("delivery_cost").getAsInt();
    }

    private static String stockError(JsonArray items) {
        for (JsonElement ie : items) {
            JsonObject p = product(ie.getAsJsonObject().get("product_id").getAsInt());
            int stock = p.get("count").getAsInt();
            if (stock >= 0 && stock < ie.getAsJsonObject().get("count").getAsInt()) {
                return "موجودی «" + p.get("name").getAsString() + "» کافی نیست";
            }
        }
        return null;
    }

    /** Places the order: stock taken, step 1, the TM its products earn credited at the store. */
    private static void place(JsonObject order, JsonObject u) {
        int earned = 0;
        for (JsonElement ie : order.getAsJsonArray("items")) {
            JsonObject p = product(ie.getAsJsonObject().get("product_id").getAsInt());
            int count = ie.getAsJsonObject().get("count").getAsInt();
            if (p.get("count").getAsInt() > 0) {
                p.addProperty("count", p.get("count").getAsInt() - count);
            }
            earned += p.get("tm").getAsInt() * count;
        }
        order.addProperty("state", "placed");
        order.addProperty("step", "1");
        order.addProperty("date", now());
        String storeKey = String.valueOf(order.get("store_id").getAsInt());
        if (earned > 0) {
            JsonObject storeTm = u.getAsJsonObject("store_tm");
            storeTm.addProperty(storeKey, storeTm.has(storeKey) ? storeTm.get(storeKey).getAsInt() + earned : earned);
            addTransaction(u, earned, store(order.get("store_id").getAsInt()).get("name").getAsString(),
                    "تی ام خرید سفارش " + order.get("id").getAsInt());
        }
    }

    private static List<JsonObject> placedOrders(int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list("orders")) {
            if (o.get("user_id").getAsInt() == uid && o.get("state").getAsString().equals("placed")) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparingInt((JsonObject o) -> o.get("id").getAsInt()).reversed());
        return out;
    }

    private static JsonObject draft(JsonObject req, int uid) {
        JsonObject order = byId("orders", num(req, "order_id", -1));
        // An electronic order left unpaid may be completed again with another payment type.
        return order != null && order.get("user_id").getAsInt() == uid
                && order.get("state").getAsString().matches("draft|waiting_payment") ? order : null;
    }

    private static JsonObject ownAddress(int id, int uid) {
        JsonObject a = byId("addresses", id);
        return a != null && a.get("user_id").getAsInt() == uid ? a : null;
    }

    private static JsonObject pointOf(int uid, int storeId) {
        for (JsonObject p : list("points")) {
            if (p.get("user_id").getAsInt() == uid && p.get("store_id").getAsInt() == storeId) {
                return p;
            }
        }
        return null;
    }

    private static void addComment(int uid, int storeId, String text) {
        if (empty(text)) {
            return;
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId("comments"));
        c.addProperty("store_id", storeId);
        c.addProperty("user_id", uid);
        c.addProperty("date", now());
        c.addProperty("comment", text.trim());
        db.getAsJsonArray("comments").add(c);
    }

    private static int storeTm(JsonObject u, int storeId) {
        JsonElement e = u.getAsJsonObject("store_tm").get(String.valueOf(storeId));
        return e == null ? 0 : e.getAsInt();
    }

    /** Changes the wallet balance and records the transaction. */
    private static void credit(JsonObject u, int amount, String storeName, String explain) {
        u.addProperty("tm", u.get("tm").getAsInt() + amount);
        addTransaction(u, amount, storeName, explain);
    }

    private static void addTransaction(JsonObject u, int amount, String storeName, String explain) {
        JsonObject t = new JsonObject();
        t.addProperty("id", nextId("transactions"));
        t.addProperty("user_id", u.get("id").getAsInt());
        t.addProperty("date", now());
        t.addProperty("store_name", storeName);
        t.addProperty("amount", amount);
        t.addProperty("explain", explain);
        db.getAsJsonArray("transactions").add(t);
    }

    private static JsonObject user(JsonObject req) {
        String token = str(req, "api_token");
        Integer id = token == null ? null : TOKENS.get(token);
        return id == null ? null : byId("users", id);
    }

    private static JsonObject userByPhone(String phone) {
        for (JsonObject u : list("users")) {
            if (u.get("phone_number").getAsString().equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("09\\d{9}");
    }

    private static void sendSms(String phone) {
        String code = String.valueOf(10000 + RANDOM.nextInt(90000));
        SMS_CODES.put(phone, code);
        VERIFIED.remove(phone);
        System.out.println("SMS code for " + phone + ": " + code);
    }

    private static String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Character.forDigit(RANDOM.nextInt(16), 16));
        }
        return sb.toString();
    }

    private static double[] userPoint(JsonObject req) {
        try {
            String lat = str(req, "user_lat");
            String lon = str(req, "user_lon");
            return lat == null || lon == null ? null : new double[]{Double.parseDouble(lat), Double.parseDouble(lon)};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The Persian (Jalali) date and time in Tehran, e.g. "1398/05/12 - 13:40". */
    private static String now() {
        ZonedDateTime t = ZonedDateTime.now(ZoneId.of("Asia/Tehran"));
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = t.getYear() - 1600;
        int gy2 = t.getMonthValue() > 2 ? gy + 1 : gy;
        int days = 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 - 80 + t.getDayOfMonth()
                + gdm[t.getMonthValue() - 1];
        int jy = 979 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        jy += (days - 1) / 365;
        if (days > 365) {
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        int jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return String.format(Locale.US, "%d/%02d/%02d - %02d:%02d", jy, jm, jd, t.getHour(), t.getMinute());
    }

    // ---------------------------------------------------------------- JSON helpers

    private static JsonObject env(boolean ok, String message, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", ok);
        o.addProperty("message", message);
        o.add("result", result);
        return o;
    }

    private static JsonObject ok(String message, JsonElement result) {
        return env(true, message, result);
    }

    private static JsonObject no(String message) {
        return env(false, message, JsonNull.INSTANCE);
    }

    private static List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject byId(String key, int id) {
        for (JsonObject o : list(key)) {
            if (o.get("id").getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject store(int id) {
        return byId("stores", id);
    }

    private static int nextId(String key) {
        int max = 0;
        for (JsonObject o : list(key)) {
            max = Math.max(max, o.get("id").getAsInt());
        }
        return max + 1;
    }

    private static int indexOf(JsonArray array, int value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsInt() == value) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.add(k, from.get(k).deepCopy());
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An int sent as a JSON number or as a string of digits. */
    private static int num(JsonObject o, String key, int def) {
        double d = dbl(o, key, Double.NaN);
        return Double.isNaN(d) ? def : (int) Math.round(d);
    }

    private static double dbl(JsonObject o, String key, double def) {
        String s = str(o, key);
        try {
            return s == null ? def : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String oneDecimal(double v) {
        return String.format(Locale.US, "%.1f", v);
    }

    private static String img(JsonObject o, String key) {
        String name = o.get(key).getAsString();
        return name.isEmpty() ? "" : "https://shop.example/images/" + name + ".png";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void collectImages(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                collectImages(c);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                if (c.getKey().matches("image|icon|img|media_link|gif_link") && c.getValue().isJsonPrimitive()) {
                    IMAGES.add(c.getValue().getAsString());
                } else {
                    collectImages(c.getValue());
                }
            }
        }
    }
}
