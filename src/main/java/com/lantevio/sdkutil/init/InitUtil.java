/*
 * Runs the SDK's server init and turns the reply into global settings. onCreate marks the init
 * state, falls back to the app id and secret that an earlier run saved, and sends the common
 * params. The observer reads the reply status: redirect stores the new address and resends the
 * same json once through redirectInit, ok runs apply and then succeed, and anything else reports a
 * failure. apply fills SdkConfig field by field, and save also mirrors chosen values into SpUtils.
 * initOnResume and initOnStop show or hide the float ball as the game comes and goes.
 */
package com.lantevio.sdkutil.init;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lantevio.sdkutil.bean.result.ResultInit.ResultInitBody;
import com.lantevio.sdkutil.bean.result.ResultInit.ResultInitLoginType;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.fusion.FusionUtil;
import com.lantevio.sdkutil.result.WyObserver;
import com.lantevio.sdkutil.utils.AppInfoUtil;
import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.RetrofitUtils;
import com.lantevio.sdkutil.utils.SpUtils;

import java.util.Map;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * The server init: its reply goes into SdkConfig, and the addresses also into SpUtils, where
 * RetrofitUtils and the screens look when SdkConfig has none. The result goes to
 * LanteVioHandler.initCallBack. It also keeps the float ball's visibility across the game's
 * resume and stop.
 */
public class InitUtil {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile InitUtil sInstance;

    /**
     * Whether the float ball may show: cleared while a dialog or the side panel hides it.
     */
    public static boolean isShowFloatBall = true;

    /**
     * Set on the first initOnResume and never cleared here, so the time is saved once for the life
     * of the singleton.
     */
    private boolean resumed;

    public static InitUtil getInstance() {
        if (sInstance == null) {
            synchronized (InitUtil.class) {
                if (sInstance == null) {
                    sInstance = new InitUtil();
                }
            }
        }
        return sInstance;
    }

    public void onCreate(Activity activity) {
        // The state is set before the request goes out, so it is already in place when the reply
        // arrives.
        LanteVioHandler.setInitState(1);
        // A login before LanteVio.init in this run inits with the id and secret an earlier run saved
        if (TextUtils.isEmpty(SdkConfig.appId)) {
            SdkConfig.appId = SpUtils.getInstance().getString("WY_APP_ID");
            SdkConfig.appSecret = SpUtils.getInstance().getString("WY_APP_SECRET");
        }
        // The params are turned into a string once. That same string is sent again unchanged if
        // the server redirects.
        request(activity, RequestBuilder.getInstance().getCommonParams().toString(), false);
    }

    /**
     * redirected limits the redirect to one hop. A second "redirect" reply skips the redirect
     * branch and ends in the else branch, which reports errmsg.
     */
    private void request(final Activity activity, final String json, final boolean redirected) {
        WyObserver<ResponseBody> observer = new WyObserver<ResponseBody>("init") {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody response) {
                super.onNext(response);
                ResultInitBody body;
                try {
                    // A reply that cannot be parsed is reported through fail, with the exception
                    // text.
                    body = getBody(ResultInitBody.class);
                } catch (Exception e) {
                    fail(e.toString());
                    return;
                }
                if (body == null) {
                    fail("init reply is null");
                } else if ("redirect".equals(body.getStatus()) && !redirected) {
                    // The redirect address goes into SdkConfig and SpUtils before the second
                    // request is sent.
                    SdkConfig.redirectUrl = save("wyRedirectUrl", body.getRedirect_url());
                    request(activity, json, true);
                } else if ("ok".equals(body.getStatus())) {
                    // apply must run first, because succeed reads SdkConfig.showInitSuccess, which
                    // apply sets.
                    apply(body);
                    succeed(activity);
                } else {
                    // Any status other than ok or redirect passes the server's errmsg on as it is,
                    // without the network-error prefix.
                    LanteVioHandler.initCallBack.onFail(body.getErrmsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                fail(e.toString());
            }
        };
        // Only the resent request uses redirectInit; the first one always goes through init.
        if (redirected) {
            RetrofitUtils.getInstance().redirectInit(json, observer);
        } else {
            RetrofitUtils.getInstance().init(json, observer);
        }
    }

    private void fail(String msg) {
        // The message is the localized network-error text, then ",msg:" and the detail, for
        // example "<text>,msg:java.net.SocketTimeoutException".
        LanteVioHandler.initCallBack.onFail(ResUtils.getString(ResUtils.getResId("wy_net_work_error", "string")) + ",msg:" + msg);
    }

    /**
     * Adjust, Firebase, the install referrer and the post-init data follow in initCallBack.
     */
    private void succeed(Activity activity) {
        // The fusion rule init runs with empty strings for all five values.
        FusionUtil.getInstance().fusionAssemblyRuleInit(activity, "", "", "", "", "");
        // When the flag is set, success is not reported here; the splash activity reports it
        // later.
        if (SdkConfig.showInitSuccess) {
            // The splash page reports the success when it closes (SplUtil.finishInit)
            activity.startActivity(new Intent(activity, SplUtil.class));
        } else {
            LanteVioHandler.initCallBack.onSuccess(ResUtils.getString(ResUtils.getResId("wy_init_success", "string")));
        }
    }

    private void apply(ResultInitBody body) {
        SdkConfig.gameId = body.getGame_id();
        SdkConfig.packageId = body.getPackage_id();
        SdkConfig.campaignId = body.getCampaign_id();
        SdkConfig.productId = body.getProduct_id();
        SdkConfig.versionId = body.getVersion_id();
        SdkConfig.serverVersion = body.getServer_version();
        SdkConfig.runEnv = body.getRun_env();
        SdkConfig.timestamp = body.getTimestamp();
        SdkConfig.countryCode = body.getCountry_code();
        SdkConfig.defaultCountryCode = body.getDefault_country_code();
        // For example, game 12, run_env prod and server 3 give "game 12, run_env prod, server 3".
        SdkConfig.initSuccessInfo = "game " + SdkConfig.gameId + ", run_env " + SdkConfig.runEnv + ", server " + SdkConfig.serverVersion;

        // Every switch is on only for the exact string "1"; null, "0" or "true" all give false.
        SdkConfig.showInitSuccess = "1".equals(body.getShow_init_success());
        SdkConfig.floatBallDisabled = "1".equals(body.getFloat_ball_disabled());
        SdkConfig.floatWidth = save("sFloatH5Width", body.getFloat_width());
        SdkConfig.firebaseEnabled = "1".equals(body.getFirebase_enabled());
        SdkConfig.adjustEnabled = "1".equals(body.getAdjust_enabled());
        SdkConfig.fbEnabled = "1".equals(body.getFb_enabled());
        SdkConfig.autoGuestLogin = "1".equals(body.getAuto_guest_login());
        SdkConfig.facebookPermissions = body.getFacebook_permissions();
        SdkConfig.fbAdPlacementId = body.getFb_ad_placement_id();
        SdkConfig.referrerDisabled = "1".equals(body.getReferrer_disabled());
        SdkConfig.installReferrerConfig = body.getInstall_referrer();
        SdkConfig.postInitData = body.getPost_init_data();
        SdkConfig.splSdkName = body.getSpl_sdk_name();
        SdkConfig.splSdkEnabled = "1".equals(body.getSpl_sdk_enabled());
        // This value is copied as it comes, not turned into a boolean like the other switches.
        SdkConfig.commonHeightEnabled = body.getCommon_height_enabled();

        SdkConfig.adjustToken = body.getAdjust_token();
        SdkConfig.adjustSecret = body.getAdjust_secret();
        SdkConfig.adjustAdEventToken = body.getAdjust_ad_event_token();
        SdkConfig.showAdToken = body.getShow_ad_token();
        SdkConfig.addToCartToken = body.getAdd_to_cart_token();
        SdkConfig.purchaseToken = body.getPurchase_token();
        SdkConfig.registerToken = body.getRegister_token();
        SdkConfig.loginEventToken = body.getLogin_event_token();

        SdkConfig.themeColor = body.getTheme_color();
        SdkConfig.backgroundColor = body.getBackground_color();
        SdkConfig.textColor = body.getText_color();
        SdkConfig.customerQQ = body.getCustomer_qq();
        SdkConfig.customerPhone = body.getCustomer_phone();

        // Each address turns null into "" through value. The ones passed through save are also
        // stored under the SpUtils key shown beside them.
        Map<String, String> urls = body.getUrls();
        SdkConfig.guestLoginUrl = save("BaseUrlGuestLogin", urls.get("guest_login"));
        SdkConfig.loginUrl = save("BaseUrlLogin", urls.get("login"));
        SdkConfig.mobileLoginUrl = save("BaseUrlMobileLogin", urls.get("mobile_login"));
        SdkConfig.tokenLoginUrl = save("BaseUrlTokenLogin", urls.get("token_login"));
        SdkConfig.oneClickLoginUrl = save("BaseUrlOneClickLogin", urls.get("one_click_login"));
        SdkConfig.registerUrl = save("BaseUrlRegister", urls.get("register"));
        SdkConfig.smsCodeUrl = save("BaseUrlSmscode", urls.get("sms_code"));
        SdkConfig.changePasswordUrl = save("BaseUrlChangePassword", urls.get("change_password"));
        SdkConfig.resetPasswordUrl = save("BaseUrlResetPassword", urls.get("reset_password"));
        SdkConfig.bindPhoneUrl = save("BaseUrlBindPhone", urls.get("bind_phone"));
        SdkConfig.realNameUrl = save("BaseUrlRealName", urls.get("real_name"));
        SdkConfig.createOrderUrl = save("BaseUrlCreateOrder", urls.get("create_order"));
        SdkConfig.checkOrderUrl = save("BaseUrlCheckOrder", urls.get("check_order"));
        SdkConfig.googlePayNotifyUrl = save("BaseUrlGooglePayNotify", urls.get("google_pay_notify"));
        SdkConfig.boostUrl = save("BaseUrlBoost", urls.get("boost"));
        SdkConfig.adjustReportUrl = save("BaseUrlAdjustReport", urls.get("adjust_report"));
        SdkConfig.subscribeUrl = save("BaseUrlSubscribe", urls.get("subscribe"));
        SdkConfig.sendRoleInfoUrl = save("BaseUrlSendRoleInfo", urls.get("send_role_info"));
        SdkConfig.adViewUrl = save("BaseUrlAdView", urls.get("ad_view"));
        SdkConfig.fbBindUrl = save("BaseUrlFbBind", urls.get("fb_bind"));
        SdkConfig.installReferrerUrl = save("BaseUrlInstallReferrer", urls.get("install_referrer"));
        SdkConfig.openCloseAppUrl = save("BaseUrlOpenCloseApp", urls.get("open_close_app"));
        // Pages
        SdkConfig.floatH5Url = save("sFloatH5Url", urls.get("float_h5"));
        // These addresses are kept in memory only, with no SpUtils copy, so they exist only after
        // this run's init.
        SdkConfig.apiUrl = value(urls.get("api"));
        SdkConfig.services = value(urls.get("services"));
        SdkConfig.customerServiceUrl = value(urls.get("customer_service"));
        SdkConfig.facebookPageUrl = value(urls.get("facebook_page"));
        SdkConfig.userInfoUrl = value(urls.get("user_info"));
        SdkConfig.h5GameUrl = value(urls.get("h5_game"));
        SdkConfig.defaultGameUrl = value(urls.get("default_game"));
        SdkConfig.fallbackGameUrl = value(urls.get("fallback_game"));

        // The first-login screen
        SdkConfig.logoImageUrl = save("wyLogoImUrl", body.getLogo_image_url());
        // Each login type gives the same four values: whether it is enabled, an image saved to
        // SpUtils, a text and a text color. The one variable is reused for each type in turn.
        ResultInitLoginType type = body.getAccount_login();
        SdkConfig.accountLoginEnabled = "1".equals(type.getEnabled());
        SdkConfig.accountLoginImageUrl = save("wyRegisterLoginImUrl", type.getImage_url());
        SdkConfig.accountLoginText = type.getText();
        SdkConfig.accountLoginTextColor = type.getText_color();
        type = body.getGuest_login();
        SdkConfig.guestLoginEnabled = "1".equals(type.getEnabled());
        SdkConfig.guestLoginImageUrl = save("wyGuestLoginImUrl", type.getImage_url());
        SdkConfig.guestLoginText = type.getText();
        SdkConfig.guestLoginTextColor = type.getText_color();
        type = body.getMobile_login();
        SdkConfig.mobileLoginEnabled = "1".equals(type.getEnabled());
        SdkConfig.mobileLoginImageUrl = save("wyMobileLoginImUrl", type.getImage_url());
        SdkConfig.mobileLoginText = type.getText();
        SdkConfig.mobileLoginTextColor = type.getText_color();
        type = body.getGoogle_login();
        SdkConfig.googleLoginEnabled = "1".equals(type.getEnabled());
        SdkConfig.googleLoginImageUrl = save("wyGoogleLoginImUrl", type.getImage_url());
        SdkConfig.googleLoginText = type.getText();
        SdkConfig.googleLoginTextColor = type.getText_color();
        type = body.getFacebook_login();
        SdkConfig.facebookLoginEnabled = "1".equals(type.getEnabled());
        SdkConfig.facebookLoginImageUrl = save("wyFacebookLoginImUrl", type.getImage_url());
        SdkConfig.facebookLoginText = type.getText();
        SdkConfig.facebookLoginTextColor = type.getText_color();
        type = body.getLine_login();
        SdkConfig.lineLoginEnabled = "1".equals(type.getEnabled());
        SdkConfig.lineLoginImageUrl = save("wyLineLoginImUrl", type.getImage_url());
        SdkConfig.lineLoginText = type.getText();
        SdkConfig.lineLoginTextColor = type.getText_color();
    }

    /**
     * Turns null into the empty string and leaves every other value as it is.
     */
    private static String value(String value) {
        return value == null ? "" : value;
    }

    /**
     * Keeps the value also under key, for the readers that look there when SdkConfig has none.
     */
    private static String save(String key, String value) {
        // A null value is stored as "", so it overwrites whatever an earlier run kept under that
        // key rather than leaving the old address there.
        SpUtils.getInstance().putString(key, value(value));
        return value(value);
    }

    /**
     * The first resume opens the first stretch in the foreground (LanteVio.onResume saves the
     * later ones), and the ball shows again unless something hid it on purpose.
     */
    public void initOnResume(Activity activity) {
        // Only the first resume records the current time, in milliseconds as a string, with an
        // empty second value.
        if (!resumed) {
            resumed = true;
            AppInfoUtil.saveTimes(String.valueOf(System.currentTimeMillis()), "");
        }
        // isShowFloatBall is static and shared, so a dialog that cleared it keeps the ball hidden
        // through later resumes.
        if (isShowFloatBall) {
            LanteVioHandler.showFloatBall();
        }
    }

    /**
     * The ball is hidden while the game is in the background.
     */
    public void initOnStop() {
        // If LanteVio still reports the game in the foreground, the ball is left showing.
        if (!LanteVio.isForeground) {
            LanteVioHandler.hideFloatBall();
        }
    }
}
