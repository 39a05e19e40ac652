/*
 * Every builder starts from getCommonParams, a fresh object with the app and device parts, adds
 * its named parts and returns the JSON text. Parts come in three ways: flat string fields from
 * fields(), JSON elements or beans turned into trees by Gson in build(), or a bean whose own
 * top-level fields are merged in by buildFrom. The logged-in user's id and token come from
 * SdkConfig at build time. The single instance holds only a Gson, so all callers share it.
 */
package com.lantevio.sdkutil.utils;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.bean.cp.PaymentInfo;
import com.lantevio.sdkutil.bean.cp.RoleInfo;
import com.lantevio.sdkutil.bean.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lantevio.sdkutil.bean.req.ReqCreateOrder.ReqCreateOrderOrder;
import com.lantevio.sdkutil.bean.req.ReqCreateOrder.ReqCreateOrderUser;
import com.lantevio.sdkutil.bean.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lantevio.sdkutil.bean.req.ReqSendRoleInfo.ReqSendRoleInfoBody;
import com.lantevio.sdkutil.bean.req.ReqSendRoleInfo.ReqSendRoleInfoRole;
import com.lantevio.sdkutil.bean.req.ReqSendRoleInfo.ReqSendRoleInfoUser;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.config.SdkConfig;

import java.util.Locale;
import java.util.Map;

/**
 * The JSON bodies of the server requests. Each is the common part (the app and the device) with
 * the request's own parts added: "user", "order", "role", "oauth", "sms", "real_name", "purchase".
 */
public class RequestBuilder {
    private static final RequestBuilder INSTANCE = new RequestBuilder();
    private final Gson gson = new Gson();

    public static RequestBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * Built anew on every call, so callers may add to the result. adid is whatever SdkConfig
     * holds, which stays at its old value until the advertising id callback has run.
     */
    public JsonObject getCommonParams() {
        JsonObject app = fields("id", SdkConfig.appId, "sdk_version", SdkConfig.sdkVersion,
                "package_name", ResUtils.getContext().getPackageName(), "package_id", SdkConfig.packageId,
                "campaign_id", SdkConfig.campaignId);
        // The language is the full locale, e.g. en_US, not only the language part.
        JsonObject device = fields("id", LanteVio.getWyDeviceId(), "adid", SdkConfig.googleAdid, "os", "android",
                "os_version", Build.VERSION.RELEASE, "model", Build.MODEL, "language", Locale.getDefault().toString());
        JsonObject params = new JsonObject();
        params.add("app", app);
        params.add("device", device);
        return params;
    }

    /**
     * A login of type type (the ids RetrofitUtils.login knows). The token kept from the last login
     * goes along, for the token check.
     */
    public String buildLoginRequest(String uid, String name, String pwd, String type, String channel, String mobileArea,
                                    String mobile, String smsCode, String oldName, ReqLoginOauth oauth) {
        JsonObject user = fields("id", uid, "name", name, "password", pwd, "token", SdkConfig.token, "type", type,
                "channel", channel, "mobile_area", mobileArea, "mobile", mobile, "sms_code", smsCode, "old_name", oldName);
        // A null oauth is skipped by build, so a password login has no oauth key at all.
        return build("user", user, "oauth", oauth);
    }

    /**
     * type says what the code is for (login, bind phone, forgotten password).
     */
    public String buildSmsCodeRequest(String areaCode, String phone, String type) {
        // Sends only the sms part, with no user part.
        return build("sms", fields("mobile_area", areaCode, "mobile", phone, "type", type));
    }

    public String buildBindPhone(String areaCode, String uid, String mobile, String code) {
        return build("user", fields("id", uid, "token", SdkConfig.token, "mobile_area", areaCode, "mobile", mobile,
                "sms_code", code));
    }

    public String resetPwdParams(String areaCode, String mobile, String smsCode, String pwd) {
        return build("user", fields("mobile_area", areaCode, "mobile", mobile, "sms_code", smsCode, "password", pwd));
    }

    public String realNameParams(String idCard, String name, AccountInfo account) {
        // When an account is given, its own uid and token are sent; otherwise the logged-in user's
        // are sent.
        JsonObject user = account != null ? fields("id", account.getUid(), "token", account.getToken()) : loggedInUser();
        return build("user", user, "real_name", fields("id_card", idCard, "name", name));
    }

    public String buildRegister(String account, String pwd) {
        return build("user", fields("name", account, "password", pwd));
    }

    public String buildChangePwdParams(String oldPwd, String newPwd) {
        JsonObject user = loggedInUser();
        // These fields are added to a fresh loggedInUser object, so nothing shared is changed.
        user.addProperty("name", SdkConfig.account);
        user.addProperty("password", oldPwd);
        user.addProperty("new_password", newPwd);
        return build("user", user);
    }

    public String buildFbBindRequest(ReqLoginOauth oauth) {
        return build("user", loggedInUser(), "oauth", oauth);
    }

    /**
     * A store purchase for the server to check and credit.
     */
    public String buildCheckOrderRequest(String packageName, String clientId, String purchaseToken, String productId,
                                         String storeOrderId, String purchaseTime, boolean acknowledged, String orderId,
                                         String price, String currency, String type) {
        JsonObject purchase = fields("package_name", packageName, "client_id", clientId, "purchase_token", purchaseToken,
                "product_id", productId, "store_order_id", storeOrderId, "purchase_time", purchaseTime,
                "order_id", orderId, "price", price, "currency", currency, "type", type);
        // Added apart from fields(), which takes only strings, so acknowledged goes out as a JSON
        // boolean.
        purchase.addProperty("acknowledged", acknowledged);
        return build("user", loggedInUser(), "purchase", purchase);
    }

    public String buildCreateOrderRequest(PaymentInfo info) {
        ReqCreateOrderOrder order = new ReqCreateOrderOrder(info.getServerId(), info.getSubject(), info.getSubjectId(),
                info.getRoleId(), info.getRoleLevel(), info.getRoleName(), info.getCpBillNo(), info.getOrderAmount(),
                info.getExtraInfo());
        // An empty uid in PaymentInfo falls back to SdkConfig.uid: uid "" sends the logged-in id,
        // while uid "42" sends 42.
        String uid = TextUtils.isEmpty(info.getUid()) ? SdkConfig.uid : info.getUid();
        // buildFrom lifts the bean's own parts to the top level, beside app and device.
        return buildFrom(new ReqCreateOrderBody(order, new ReqCreateOrderUser(uid, SdkConfig.token)));
    }

    public String buildRoleInfo(RoleInfo info) {
        ReqSendRoleInfoRole role = new ReqSendRoleInfoRole(info.getGameServerId(), info.getGameServerName(),
                info.getRoleLev(), info.getRoleName(), info.getRoleId(), info.getExtend());
        // Unlike the order, the role's uid is taken as given, with no fallback.
        return buildFrom(new ReqSendRoleInfoBody(role, new ReqSendRoleInfoUser(info.getUid(), SdkConfig.token)));
    }

    public String checkOrderParams(String orderId) {
        return build("user", loggedInUser(), "order", fields("id", orderId));
    }

    public String buildSubscribeBody(String uid, String token) {
        // Uses the caller's uid and token, not SdkConfig's.
        return build("user", fields("id", uid, "token", token));
    }

    private JsonObject loggedInUser() {
        return fields("id", SdkConfig.uid, "token", SdkConfig.token);
    }

    /**
     * Reads names and values in pairs, so the count must be even; an odd count throws
     * ArrayIndexOutOfBoundsException on the last name.
     */
    private static JsonObject fields(String... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.addProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        return object;
    }

    /**
     * The common part with the given parts added, each a name and a bean or JsonObject; a null
     * part is left out.
     */
    private String build(Object... namesAndParts) {
        JsonObject body = getCommonParams();
        for (int i = 0; i < namesAndParts.length; i += 2) {
            Object part = namesAndParts[i + 1];
            if (part == null) {
                continue;
            }
            // Names sit at even indexes and must be Strings. A JsonElement is added as it is, and
            // any other part goes through Gson. add replaces an existing key, so a part named app
            // or device would replace the common one.
            body.add((String) namesAndParts[i], part instanceof JsonElement ? (JsonElement) part : gson.toJsonTree(part));
        }
        return body.toString();
    }

    /**
     * The common part with the fields of a request bean added.
     */
    private String buildFrom(Object bean) {
        JsonObject body = getCommonParams();
        // Each top-level field of the bean becomes a key of the body, so a field named app or
        // device would replace the common part.
        for (Map.Entry<String, JsonElement> part : gson.toJsonTree(bean).getAsJsonObject().entrySet()) {
            body.add(part.getKey(), part.getValue());
        }
        return body.toString();
    }
}
