package com.lantevio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the publisher's game server that the SDK talks to (request.RequestService), for the
 * tests and the example run: the JDK's HttpServer on a free port of 127.0.0.1, one app, its state in
 * memory. Each request is a JSON body POSTed to base + a route name; the reply is JSON with status
 * "ok" or "fail" and errmsg. Not the real server: it does what the SDK's code reads, no more.
 */
public class StubServer {

    /**
     * One route: the request's JSON body in, the reply out.
     */
    public interface Handler {
        JsonObject handle(JsonObject request);
    }

    // The init reply's urls: one per server address in SdkConfig, each at base + its name
    static final String[] URL_NAMES = {"guest_login", "login", "mobile_login", "token_login", "one_click_login",
            "register", "sms_code", "change_password", "reset_password", "bind_phone", "real_name", "create_order",
            "check_order", "google_pay_notify", "boost", "adjust_report", "subscribe", "send_role_info", "ad_view",
            "fb_bind", "install_referrer", "open_close_app", "float_h5", "api", "services", "customer_service",
            "facebook_page", "h5_game", "default_game", "fallback_game"};

    private final String appId;
    private final String appSecret;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;
    private String base;

    /**
     * The init reply's settings (ResultInit's fields besides status and urls); a test may change them
     * before init.
     */
    public final JsonObject settings = new JsonObject();

    public StubServer(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
        // Each area registers its routes here, one line each, and answers them in its own methods below
        routes.put("init", this::init);
        routes.put("guest_login", this::guestLogin);
        routes.put("subscribe", this::subscribe);
        routes.put("send_role_info", request -> playerReport("send_role_info", request, "role"));
        routes.put("ad_view", request -> playerReport("ad_view", request, "ad"));
        routes.put("boost", request -> report("boost", request.getAsJsonObject("init")));
        routes.put("adjust_report", request -> report("adjust_report", request.getAsJsonObject("adjust")));
        routes.put("install_referrer", request -> report("install_referrer", request.getAsJsonObject("install_referrer")));
        routes.put("open_close_app", this::openCloseApp);
        routes.put("token_login", this::tokenLogin);
        routes.put("fb_bind", this::fbBind);
        routes.put("login", this::login);
        routes.put("register", this::register);
        routes.put("mobile_login", this::mobileLogin);
        routes.put("create_order", this::createOrder);
        routes.put("check_order", this::checkOrder);
        routes.put("google_pay_notify", this::googlePayNotify);
        routes.put("sms_code", this::smsCode);
        routes.put("bind_phone", this::bindPhone);
        routes.put("real_name", this::realName);
        routes.put("change_password", this::changePassword);
        routes.put("reset_password", this::resetPassword);

        settings.addProperty("game_id", "1001");
        settings.addProperty("package_id", "1");
        settings.addProperty("campaign_id", "2");
        settings.addProperty("product_id", "1");
        settings.addProperty("version_id", "1");
        settings.addProperty("server_version", "1.0");
        settings.addProperty("run_env", "release");
        settings.addProperty("country_code", "US");
        settings.addProperty("default_country_code", "+1");
        settings.addProperty("firebase_enabled", "1");
        settings.addProperty("adjust_enabled", "1");
        settings.addProperty("fb_enabled", "1");
        settings.addProperty("adjust_token", "stub-adjust-app");
        settings.addProperty("register_token", "stub-register");
        settings.addProperty("login_event_token", "stub-login");
        settings.addProperty("add_to_cart_token", "stub-add-to-cart");
        settings.addProperty("purchase_token", "stub-purchase");
        settings.addProperty("theme_color", "#2E7D32");
        settings.addProperty("customer_phone", "+1 555 0100");
        settings.addProperty("common_height_enabled", "0");
        // The init reply asks for the install referrer and for its data to be posted back (boost),
        // and names the Audience Network placement
        settings.addProperty("install_referrer", "1");
        settings.addProperty("post_init_data", "stub-post-init");
        settings.addProperty("fb_ad_placement_id", "stub-placement");
        for (String login : new String[]{"account_login", "guest_login", "mobile_login", "google_login", "facebook_login", "line_login"}) {
            JsonObject type = new JsonObject();
            type.addProperty("enabled", "1");
            // the option's label under its icon: "Account", "Guest", ...
            type.addProperty("text", Character.toUpperCase(login.charAt(0)) + login.substring(1, login.indexOf('_')));
            settings.add(login, type);
        }
    }

    /**
     * Starts serving and gives the base URL, ending in "/", for SdkConfig.baseUrl.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.createContext("/pay/", this::payPage);
        server.createContext("/float_h5", this::floatH5Page);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        Handler handler = routes.get(name);
        JsonObject reply;
        if (handler == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // Every request but the store purchase check (RequestService.serverNotifyCheckOrder) is signed
        if (!name.equals("google_pay_notify") && !sign(body).equals(exchange.getRequestHeaders().getFirst("sign"))) {
            reply = fail("bad sign");
        } else {
            reply = handler.handle(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    // The body's HMAC-SHA256 keyed with the app secret, in lower-case hex, as the SDK signs it
    private String sign(byte[] body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(body)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // The member's text, or "" when the member is missing or null
    static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        return reply;
    }

    static JsonObject fail(String errmsg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "fail");
        reply.addProperty("errmsg", errmsg);
        return reply;
    }

    // Init

    private JsonObject init(JsonObject request) {
        JsonObject app = request.getAsJsonObject("app");
        if (app == null || !app.has("id") || !appId.equals(app.get("id").getAsString())) {
            return fail("unknown app");
        }
        JsonObject reply = settings.deepCopy();
        reply.addProperty("status", "ok");
        reply.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject urls = new JsonObject();
        for (String url : URL_NAMES) {
            urls.addProperty(url, base + url);
        }
        reply.add("urls", urls);
        return reply;
    }

    // Reports

    /**
     * The stretches in the foreground the app reported ({open_time, close_time}), oldest first.
     */
    public final List<JsonObject> appTimes = Collections.synchronizedList(new ArrayList<>());

    private JsonObject openCloseApp(JsonObject request) {
        appTimes.add(request.getAsJsonObject("app_time"));
        return ok();
    }

    /**
     * The other reports and the role info, oldest first, by route name: each request's own part
     * ("role", "ad", "init", "adjust", "install_referrer").
     */
    public final Map<String, List<JsonObject>> reports = new ConcurrentHashMap<>();

    private JsonObject report(String route, JsonObject part) {
        reports.computeIfAbsent(route, name -> new CopyOnWriteArrayList<>()).add(part);
        return ok();
    }

    // A role or an ad view counts for a logged-in player only: the token must be the user's
    private JsonObject playerReport(String route, JsonObject request, String part) {
        JsonObject user = request.getAsJsonObject("user");
        if (!text(user, "id").equals(tokens.get(text(user, "token")))) {
            return fail("not logged in");
        }
        return report(route, request.getAsJsonObject(part));
    }

    // Login

    /**
     * A player's account; each login gives it a new token.
     */
    public static class Account {
        public final String id;
        public final String name;
        public String password;
        public String fbBind = "0";
        public String mobileBind = "0";

        Account(String id, String name, String password) {
            this.id = id;
            this.name = name;
            this.password = password;
        }
    }

    /**
     * The actions every login reply carries ({type, force}: "subscribe", "mobile", "real_name"); a
     * test may add some.
     */
    public final JsonArray loginActions = new JsonArray();
    // Accounts by id, the ids of OAuth users by src + ":" + their user id, and ids by login token
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> oauthUsers = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    private JsonObject guestLogin(JsonObject request) {
        if (request.has("oauth")) {
            return oauthLogin(request.getAsJsonObject("oauth"));
        }
        // A new guest: the server picks the name and password, which the player is shown
        return loggedIn(newAccount("guest" + (100001 + accounts.size())), true);
    }

    // A saved account's login with the token of its last login; "relogin" when the token is unknown
    private JsonObject tokenLogin(JsonObject request) {
        JsonObject user = request.getAsJsonObject("user");
        Account account = accounts.get(tokens.getOrDefault(text(user, "token"), ""));
        if (account == null) {
            JsonObject reply = fail("login expired, please log in again");
            reply.addProperty("status", "relogin");
            return reply;
        }
        String id = text(user, "id");
        String name = text(user, "name");
        if (!id.isEmpty() && !id.equals(account.id) || !name.isEmpty() && !name.equals(account.name)) {
            return fail("the token is another account's");
        }
        return loggedIn(account, false);
    }

    // An account's login with its name and password, the password as PasswordEncryptor sends it
    private JsonObject login(JsonObject request) {
        JsonObject user = request.getAsJsonObject("user");
        Account account = accountNamed(text(user, "name"));
        if (account == null) {
            return fail("no account has this name");
        }
        if (!samePassword(account, text(user, "password"))) {
            return fail("wrong password");
        }
        return loggedIn(account, false);
    }

    // A new account with the name and password the player chose
    private JsonObject register(JsonObject request) {
        JsonObject user = request.getAsJsonObject("user");
        String name = text(user, "name");
        if (!name.matches("[A-Za-z0-9_@.]{4,32}") || text(user, "password").isEmpty()) {
            return fail("bad account name or password");
        }
        if (accountNamed(name) != null) {
            return fail("this account name is taken");
        }
        Account account = newAccount(name);
        account.password = text(user, "password");
        return loggedIn(account, true);
    }

    // A login with the SMS code sent to the phone: the phone's account, made at its first login
    private JsonObject mobileLogin(JsonObject request) {
        JsonObject user = request.getAsJsonObject("user");
        if (!useSmsCode("login", text(user, "mobile_area"), text(user, "mobile"), text(user, "sms_code"))) {
            return fail("wrong verification code");
        }
        String phone = fullPhone(text(user, "mobile_area"), text(user, "mobile"));
        Account account = accounts.get(phoneAccounts.getOrDefault(phone, ""));
        boolean created = account == null;
        if (created) {
            account = newAccount("mobile" + phone.substring(1));
            account.mobileBind = "1";
            phoneAccounts.put(phone, account.id);
        }
        return loggedIn(account, created);
    }

    Account accountNamed(String name) {
        for (Account account : accounts.values()) {
            if (account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }

    // Binds a Facebook user to the logged-in account, so that a Facebook login opens it
    private JsonObject fbBind(JsonObject request) {
        Account account = loggedInAccount(request.getAsJsonObject("user"));
        if (account == null) {
            return fail("please log in first");
        }
        JsonObject oauth = request.getAsJsonObject("oauth");
        String key = text(oauth, "src") + ":" + text(oauth.getAsJsonObject("user"), "id");
        String bound = oauthUsers.putIfAbsent(key, account.id);
        if (bound != null && !bound.equals(account.id)) {
            return fail("this Facebook account is bound to another player");
        }
        account.fbBind = "1";
        return ok();
    }

    // A Facebook, Google or LINE user: their account, made at their first login
    private JsonObject oauthLogin(JsonObject oauth) {
        String src = text(oauth, "src");
        String userId = text(oauth.getAsJsonObject("user"), "id");
        if (src.isEmpty() || userId.isEmpty() || text(oauth.getAsJsonObject("user"), "token").isEmpty()) {
            return fail("bad oauth");
        }
        String id = oauthUsers.get(src + ":" + userId);
        boolean created = id == null;
        Account account = created ? newAccount(src + "_" + userId) : accounts.get(id);
        if (created) {
            account.fbBind = src.equals("facebook") ? "1" : "0";
            oauthUsers.put(src + ":" + userId, account.id);
        }
        return loggedIn(account, created);
    }

    Account newAccount(String name) {
        Account account = new Account(String.valueOf(100001 + accounts.size()), name,
                UUID.randomUUID().toString().substring(0, 8));
        accounts.put(account.id, account);
        return account;
    }

    // The login reply: the account with a new token, and the login actions
    JsonObject loggedIn(Account account, boolean created) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.id);
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("token", token);
        user.addProperty("created", created ? "1" : "0");
        user.addProperty("name", account.name);
        user.addProperty("password", account.password);
        user.addProperty("fb_bind", account.fbBind);
        user.addProperty("mobile_bind", account.mobileBind);
        JsonObject reply = ok();
        reply.add("user", user);
        reply.add("actions", withNextLoginActions(loginActions.deepCopy()));
        return reply;
    }

    // Pay

    /**
     * An order the game created; paid once its pay page is submitted or a store purchase for it is
     * notified.
     */
    public static class Order {
        public final String id;
        public final String uid;
        public final String amount;
        public boolean paid;

        Order(String id, String uid, String amount) {
            this.id = id;
            this.uid = uid;
            this.amount = amount;
        }
    }

    /**
     * True: new orders offer one Google Play method; false: the H5 methods, paid on the pay page.
     */
    public boolean payByGoogle;
    // Orders by id, and the order id (or "") each credited store purchase token went to
    public final Map<String, Order> orders = new HashMap<>();
    public final Map<String, String> purchases = new HashMap<>();

    // The logged-in account the request's user names, or null when its token isn't that user's
    private String userOf(JsonObject request) {
        JsonObject user = request.getAsJsonObject("user");
        String uid = tokens.get(text(user, "token"));
        return uid != null && uid.equals(text(user, "id")) ? uid : null;
    }

    private JsonObject createOrder(JsonObject request) {
        String uid = userOf(request);
        JsonObject order = request.getAsJsonObject("order");
        if (uid == null) {
            return fail("please log in again");
        }
        if (text(order, "cp_order_id").isEmpty() || text(order, "amount").isEmpty()) {
            return fail("bad order");
        }
        Order created = new Order(String.valueOf(500001 + orders.size()), uid, text(order, "amount"));
        orders.put(created.id, created);
        JsonArray methods = new JsonArray();
        if (payByGoogle) {
            methods.add(payMethod("Google Play", "", "google", ""));
        } else {
            String page = base + "pay/page?order=" + created.id + "&method=";
            methods.add(payMethod("Card", "Pay by card, <b>no fee</b>", "h5_card", page + "card"));
            methods.add(payMethod("E-wallet", "Pay from your wallet", "h5_wallet", page + "wallet"));
        }
        JsonObject reply = ok();
        JsonObject body = new JsonObject();
        body.addProperty("id", created.id);
        body.addProperty("price", created.amount);
        body.addProperty("currency", "USD");
        body.add("pay_method", methods);
        reply.add("order", body);
        return reply;
    }

    private static JsonObject payMethod(String name, String note, String type, String orderUrl) {
        JsonObject method = new JsonObject();
        method.addProperty("name", name);
        method.addProperty("note", note);
        method.addProperty("logo", "");
        method.addProperty("type", type);
        method.addProperty("order_url", orderUrl);
        return method;
    }

    private JsonObject checkOrder(JsonObject request) {
        String uid = userOf(request);
        Order order = orders.get(text(request.getAsJsonObject("order"), "id"));
        if (uid == null || order == null || !order.uid.equals(uid)) {
            return fail("unknown order");
        }
        JsonObject body = new JsonObject();
        body.addProperty("id", order.id);
        body.addProperty("pay_status", order.paid ? "1" : "0");
        JsonObject reply = ok();
        reply.add("order", body);
        return reply;
    }

    // A store purchase, also one replayed before a login: credited once per token, to its order when
    // it names one; the reply echoes the token, which the SDK compares before consuming the purchase
    private JsonObject googlePayNotify(JsonObject request) {
        JsonObject purchase = request.getAsJsonObject("purchase");
        String token = text(purchase, "purchase_token");
        String orderId = text(purchase, "order_id");
        Order order = orders.get(orderId);
        JsonObject reply;
        if (token.isEmpty() || text(purchase, "product_id").isEmpty()
                || !text(purchase, "package_name").equals(text(request.getAsJsonObject("app"), "package_name"))
                || (!orderId.isEmpty() && order == null)) {
            reply = fail("bad purchase");
        } else {
            if (!purchases.containsKey(token)) {
                purchases.put(token, orderId);
                if (order != null) {
                    order.paid = true;
                }
            }
            reply = ok();
        }
        reply.addProperty("token", token);
        return reply;
    }

    // The H5 pay page (GET base + "pay/page?order=..&method=.."): a form that submits to the same
    // address with pay=1, which marks the order paid and links back to the game
    private void payPage(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        Order order = exchange.getRequestURI().getPath().equals("/pay/page") ? orders.get(query.get("order")) : null;
        String html;
        if (order == null) {
            html = "<html><body><p>Unknown order</p></body></html>";
        } else if ("1".equals(query.get("pay"))) {
            order.paid = true;
            html = "<html><body><p>Order " + order.id + " paid.</p><a href=\"wysdk://return_game\">Back to the game</a></body></html>";
        } else {
            html = "<html><body><h3>Order " + order.id + ": " + order.amount + " USD</h3><form action=\"page\" method=\"get\">"
                    + "<input type=\"hidden\" name=\"order\" value=\"" + order.id + "\">"
                    + "<input type=\"hidden\" name=\"method\" value=\"" + query.get("method") + "\">"
                    + "<button name=\"pay\" value=\"1\">Pay</button></form></body></html>";
        }
        byte[] out = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(order == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    // Account: SMS codes, bind phone, real name, change and reset password

    // What an SMS code is for: the values of the strings wy_verification_code_login, _bind_phone, _forget_pwd
    static final List<String> SMS_TYPES = List.of("login", "bind_phone", "forget_pwd");
    // The codes issued, by type + ":" + phone, and the last one sent to each phone
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> lastSmsCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    /**
     * The account id each bound phone ("+", country code, number) belongs to.
     */
    public final Map<String, String> phoneAccounts = new ConcurrentHashMap<>();
    /**
     * The real names given ({id_card, name}), by account id.
     */
    public final Map<String, JsonObject> realNames = new ConcurrentHashMap<>();
    private JsonArray nextLoginActions = new JsonArray();

    /**
     * Adds an action to the next login reply only: type "mobile" or "real_name", force when the
     * player may not skip it.
     */
    public synchronized void addNextLoginAction(String type, boolean force) {
        JsonObject action = new JsonObject();
        action.addProperty("type", type);
        action.addProperty("force", force ? "1" : "0");
        nextLoginActions.add(action);
    }

    synchronized JsonArray withNextLoginActions(JsonArray actions) {
        actions.addAll(nextLoginActions);
        nextLoginActions = new JsonArray();
        return actions;
    }

    private JsonObject smsCode(JsonObject request) {
        JsonObject sms = request.getAsJsonObject("sms");
        String phone = fullPhone(text(sms, "mobile_area"), text(sms, "mobile"));
        String type = text(sms, "type");
        if (!phone.matches("\\+\\d{5,15}")) {
            return fail("bad mobile");
        }
        if (!SMS_TYPES.contains(type)) {
            return fail("bad sms type");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(type + ":" + phone, code);
        lastSmsCodes.put(phone, code);
        return ok();
    }

    /**
     * The last SMS code sent to phone ("+", the country code and the number), as its owner reads it
     * from the text message; null when none was.
     */
    public String lastSmsCode(String phone) {
        return lastSmsCodes.get(phone);
    }

    /**
     * Whether code is the one sent to the phone for type (an SMS type); a right code is used up.
     */
    boolean useSmsCode(String type, String areaCode, String mobile, String code) {
        String key = type + ":" + fullPhone(areaCode, mobile);
        if (code.isEmpty() || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    private JsonObject bindPhone(JsonObject request) {
        JsonObject user = request.getAsJsonObject("user");
        Account account = loggedInAccount(user);
        if (account == null) {
            return fail("please log in again");
        }
        String phone = fullPhone(text(user, "mobile_area"), text(user, "mobile"));
        String owner = phoneAccounts.get(phone);
        if (owner != null && !owner.equals(account.id)) {
            return fail("this phone is bound to another account");
        }
        if (!useSmsCode("bind_phone", text(user, "mobile_area"), text(user, "mobile"), text(user, "sms_code"))) {
            return fail("wrong verification code");
        }
        phoneAccounts.values().remove(account.id);
        phoneAccounts.put(phone, account.id);
        account.mobileBind = "1";
        return ok();
    }

    private JsonObject realName(JsonObject request) {
        Account account = loggedInAccount(request.getAsJsonObject("user"));
        if (account == null) {
            return fail("please log in again");
        }
        JsonObject realName = request.getAsJsonObject("real_name");
        if (text(realName, "name").isEmpty() || !text(realName, "id_card").matches("\\d{15}|\\d{17}[0-9Xx]")) {
            return fail("wrong id card number");
        }
        realNames.put(account.id, realName);
        return ok();
    }

    private JsonObject changePassword(JsonObject request) {
        JsonObject user = request.getAsJsonObject("user");
        Account account = loggedInAccount(user);
        if (account == null) {
            return fail("please log in again");
        }
        if (!samePassword(account, text(user, "password"))) {
            return fail("wrong old password");
        }
        account.password = text(user, "new_password");
        return ok();
    }

    private JsonObject resetPassword(JsonObject request) {
        JsonObject user = request.getAsJsonObject("user");
        if (!useSmsCode("forget_pwd", text(user, "mobile_area"), text(user, "mobile"), text(user, "sms_code"))) {
            return fail("wrong verification code");
        }
        String id = phoneAccounts.get(fullPhone(text(user, "mobile_area"), text(user, "mobile")));
        if (id == null) {
            return fail("no account has this phone");
        }
        Account account = accounts.get(id);
        account.password = text(user, "password");
        JsonObject name = new JsonObject();
        name.addProperty("name", account.name);
        JsonObject reply = ok();
        reply.add("user", name);
        return reply;
    }

    // The account of a request's user {id, token} when the token is its login's, else null
    Account loggedInAccount(JsonObject user) {
        String id = text(user, "id");
        return id.equals(tokens.get(text(user, "token"))) ? accounts.get(id) : null;
    }

    /**
     * Whether sent (a password as the SDK sends it: PasswordEncryptor's MD5) is the account's: its
     * password as the server made it, or as the player set it through the SDK.
     */
    static boolean samePassword(Account account, String sent) {
        return !sent.isEmpty() && (sent.equals(account.password) || sent.equals(md5(account.password)));
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // The phone as "+", country code and number; the SDK sends the number with or without its code
    static String fullPhone(String areaCode, String mobile) {
        return mobile.startsWith("+") ? mobile : "+" + areaCode.replace("+", "") + mobile;
    }

    // Push: the MQTT broker that the subscribe reply names, and the back office's pushes through it

    private Server broker;
    // "username:password" by MQTT client id, as the subscribe replies gave them
    private final Map<String, String> mqttLogins = new ConcurrentHashMap<>();
    // The topics each connected client listens to, by client id
    private final Map<String, Set<String>> listening = new ConcurrentHashMap<>();

    /**
     * Starts the MQTT broker (Moquette, in memory) on a free port of 127.0.0.1, taking the logins
     * that the subscribe replies give; from then on every login reply asks the SDK to subscribe.
     */
    public void startBroker() throws IOException {
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "0");
        config.setProperty("allow_anonymous", "false");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        config.setProperty("buffer_flush_millis", "0");
        broker = new Server();
        broker.startServer(new MemoryConfig(config), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "back-office";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                listening.computeIfAbsent(message.getClientID(), id -> ConcurrentHashMap.newKeySet()).add(message.getTopicFilter());
            }

            @Override
            public void onUnsubscribe(InterceptUnsubscribeMessage message) {
                listening.getOrDefault(message.getClientID(), Collections.emptySet()).remove(message.getTopicFilter());
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage message) {
                listening.remove(message.getClientID());
            }

            @Override
            public void onConnectionLost(InterceptConnectionLostMessage message) {
                listening.remove(message.getClientID());
            }
        }), null, (clientId, username, password) -> password != null
                && (username + ":" + new String(password, StandardCharsets.UTF_8)).equals(mqttLogins.get(clientId)), null);
        JsonObject subscribe = new JsonObject();
        subscribe.addProperty("type", "subscribe");
        subscribe.addProperty("force", "0");
        loginActions.add(subscribe);
    }

    /**
     * Publishes a push (MqttMessageBody's JSON; single quotes will do) through the broker, as the
     * back office does: to the player uid, or with uid null to every player whose game is in the
     * foreground.
     */
    public void push(String uid, String json) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic(uid)).qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(JsonParser.parseString(json).toString(), StandardCharsets.UTF_8)).build(), "back-office");
    }

    /**
     * How many connected clients listen to the topic that push(uid, ...) publishes to.
     */
    public long listeners(String uid) {
        return listening.values().stream().filter(topics -> topics.contains(topic(uid))).count();
    }

    // The player's own topic, or with uid null the one for every player in the game
    private String topic(String uid) {
        return "game/" + appId + (uid == null ? "/playing" : "/user/" + uid);
    }

    // The broker's address and a login of its own for this player's client; its topics are the
    // player's own and the one for players in the game (unsubscribe "exit": left in the background)
    private JsonObject subscribe(JsonObject request) {
        JsonObject user = request.getAsJsonObject("user");
        String uid = tokens.get(text(user, "token"));
        if (broker == null || uid == null || !uid.equals(text(user, "id"))) {
            return fail("not logged in");
        }
        // A player's new client replaces the earlier ones, whose leaving the broker may tell later
        listening.keySet().removeIf(id -> id.startsWith("sdk-" + uid + "-"));
        String clientId = "sdk-" + uid + "-" + UUID.randomUUID().toString().substring(0, 8);
        String password = UUID.randomUUID().toString();
        mqttLogins.put(clientId, uid + ":" + password);
        JsonObject payload = new JsonObject();
        payload.addProperty("type", "mqtt");
        payload.addProperty("ip", "127.0.0.1");
        payload.addProperty("port", String.valueOf(broker.getPort()));
        payload.addProperty("username", uid);
        payload.addProperty("password", password);
        payload.addProperty("keep_alive", "60");
        payload.addProperty("client_id", clientId);
        JsonArray topics = new JsonArray();
        for (String topic : new String[]{topic(uid), topic(null)}) {
            JsonObject item = new JsonObject();
            item.addProperty("topic", topic);
            item.addProperty("qos", "1");
            if (topic.equals(topic(null))) {
                item.addProperty("unsubscribe", "exit");
            }
            topics.add(item);
        }
        payload.add("topics", topics);
        JsonObject reply = ok();
        reply.add("payload", payload);
        return reply;
    }

    // User centre

    // The side panel's page (GET base + "float_h5?token=.."): the player's account and links with
    // the SDK's commands (strings_shared.xml)
    private void floatH5Page(HttpExchange exchange) throws IOException {
        String token = "";
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("token=")) {
                token = pair.substring("token=".length());
            }
        }
        Account account = accounts.get(tokens.getOrDefault(token, ""));
        String html = "<html><body><h3>User centre</h3>"
                + (account == null ? "<p>Not logged in</p>" : "<p>" + account.name + " (id " + account.id + ")</p>"
                + "<p><a href=\"wysdk://copy_text/" + account.id + "\">Copy my id</a></p>")
                + "<p><a href=\"wysdk://bind_phone\">Bind phone</a></p>"
                + "<p><a href=\"wysdk://change_password\">Change password</a></p>"
                + "<p><a href=\"wysdk://switch_account\">Switch account</a></p>"
                + "<p><a href=\"wysdk://app_close\">Close</a></p></body></html>";
        byte[] out = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
