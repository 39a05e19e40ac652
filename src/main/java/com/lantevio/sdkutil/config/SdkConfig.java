/*
 * Keeps the SDK's whole configuration and session as public static fields, so every part of the
 * process reads and writes one shared copy, with no accessors, locking or reset method. Strings
 * start as "" and booleans as false, except sdkVersion, which starts as "1.0", and showSdkLoading
 * and autoLogin, which start true. Values stay until something overwrites them, so any field that
 * a later init or login leaves alone keeps its earlier value.
 */
package com.lantevio.sdkutil.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's settings and state. The game sets appId and appSecret through LanteVio.init, the init
 * reply fills the rest of the settings, and login fills the user's state.
 */
public class SdkConfig {

    // The server the SDK talks to; RetrofitUtils keeps its own default when this is empty.
    public static String baseUrl = "";

    public static String appId = "";
    public static String appSecret = "";
    public static String gameId = "";
    /**
     * Starts as "1.0", and nothing in this class changes it.
     */
    public static String sdkVersion = "1.0";

    // The logged-in user
    public static String uid = "";
    /**
     * One user at a time: these single fields hold only the current session's values.
     */
    public static String token = "";
    public static String account = "";
    public static String loginData = "";
    // Set by each login from the server's "subscribe" action; gates the MQTT subscribe.
    public static boolean isSubscribe = false;
    // Both set: a switch of account is also told to the H5 game page of init.SplUtil.
    public static String splSdkName = "";
    /**
     * A boolean here, although the init reply carries this switch as text, so the text has to
     * become true or false when it is copied in.
     */
    public static boolean splSdkEnabled = false;

    // Device and install
    public static String deviceId = "";
    /**
     * Device identifiers, deviceId included, start as "" and stay empty until written, so any
     * reader must treat "" as absent.
     */
    public static String googleAdid = "";
    public static String adid = "";
    public static String countryCode = "";
    public static String defaultCountryCode = "";
    public static String campaignId = "";
    public static String packageId = "";
    public static String productId = "";
    public static String versionId = "";
    public static String serverVersion = "";
    public static String runEnv = "";
    public static String timestamp = "";
    public static String testRoleInfo = "";
    /**
     * initSuccessInfo, postInitData and installReferrerConfig hold raw text, and any parsing is
     * left to whoever reads them.
     */
    public static String initSuccessInfo = "";
    public static String postInitData = "";
    public static String installReferrerConfig = "";
    /**
     * A plain flag that holds the last value written; it does not check the permission live.
     */
    public static boolean writeStoragePermission = false;
    /**
     * The boolean form of the reply's referrer_disabled text.
     */
    public static boolean referrerDisabled = false;

    // Features
    public static boolean showSdkLoading = true;
    /**
     * Boolean counterparts of the init reply's text switches, such as show_init_success and
     * float_ball_disabled.
     */
    public static boolean showInitSuccess = false;
    public static boolean floatBallDisabled = false;
    public static boolean firebaseEnabled = false;
    /**
     * adjustEnabled and firebaseEnabled start false, so they read as off until something sets
     * them.
     */
    public static boolean adjustEnabled = false;
    public static boolean fbEnabled = false;
    public static boolean autoGuestLogin = false;
    // Cleared by a switch of account: the saved account then no longer logs in by itself.
    public static boolean autoLogin = true;
    /**
     * A shared list object, so both replacing the field and changing the list affect every reader.
     */
    public static List<String> facebookPermissions = new ArrayList<>();
    public static String fbAdPlacementId = "";
    public static String fusionType1Id = "";
    public static String fusionType1Key = "";
    public static String fusionType2Id = "";
    public static String fusionType2Key = "";

    // Analytics event tokens; adjustSecret is "(id,i1,i2,i3,i4)"
    public static String adjustToken = "";
    public static String adjustSecret = "";
    public static String adjustAdEventToken = "";
    public static String showAdToken = "";
    public static String addToCartToken = "";
    public static String purchaseToken = "";
    public static String registerToken = "";
    public static String loginEventToken = "";

    // Pages and look
    public static String h5GameUrl = "";
    public static String defaultGameUrl = "";
    public static String fallbackGameUrl = "";
    public static String apiUrl = "";
    public static String services = "";
    public static String facebookPageUrl = "";
    public static String userInfoUrl = "";
    public static String floatH5Url = "";
    /**
     * floatWidth and the look values are kept as text, like the reply's float_width.
     */
    public static String floatWidth = "";
    public static String jumpUrl = "";
    public static String themeColor = "";
    public static String backgroundColor = "";
    public static String textColor = "";
    /**
     * Unlike the other switches, commonHeightEnabled stays a String, so testing it means comparing
     * with the reply's "1" convention rather than reading a boolean.
     */
    public static String commonHeightEnabled = "";
    public static String customerServiceUrl = "";
    public static String customerQQ = "";
    public static String customerPhone = "";

    // The first-login chooser: each option's switch, image, text and text colour
    public static String logoImageUrl = "";
    /**
     * Each option keeps four values that mirror one ResultInitLoginType: enabled as a boolean, and
     * the image, text and text colour as strings.
     */
    public static boolean accountLoginEnabled = false;
    public static String accountLoginImageUrl = "";
    public static String accountLoginText = "";
    public static String accountLoginTextColor = "";
    public static boolean guestLoginEnabled = false;
    public static String guestLoginImageUrl = "";
    public static String guestLoginText = "";
    public static String guestLoginTextColor = "";
    public static boolean mobileLoginEnabled = false;
    public static String mobileLoginImageUrl = "";
    public static String mobileLoginText = "";
    public static String mobileLoginTextColor = "";
    public static boolean googleLoginEnabled = false;
    public static String googleLoginImageUrl = "";
    public static String googleLoginText = "";
    public static String googleLoginTextColor = "";
    public static boolean facebookLoginEnabled = false;
    public static String facebookLoginImageUrl = "";
    public static String facebookLoginText = "";
    public static String facebookLoginTextColor = "";
    public static boolean lineLoginEnabled = false;
    public static String lineLoginImageUrl = "";
    public static String lineLoginText = "";
    public static String lineLoginTextColor = "";

    // Pay methods of the last created order
    public static String payMethod1Logo = "";
    /**
     * Four fixed slots, each holding the logo, name, order url and type of one
     * ResultCreateOrderPaymentMethod.
     */
    public static String payMethod1Name = "";
    public static String payMethod1OrderUrl = "";
    public static String payMethod1Type = "";
    public static String payMethod2Logo = "";
    public static String payMethod2Name = "";
    public static String payMethod2OrderUrl = "";
    public static String payMethod2Type = "";
    public static String payMethod3Logo = "";
    public static String payMethod3Name = "";
    public static String payMethod3OrderUrl = "";
    public static String payMethod3Type = "";
    public static String payMethod4Logo = "";
    public static String payMethod4Name = "";
    public static String payMethod4OrderUrl = "";
    public static String payMethod4Type = "";
    /**
     * Type and url pairs, one per pay route; each url goes with the type beside it.
     */
    public static String aaaPayType = "";
    public static String aaaPayUrl = "";
    public static String wwPayType = "";
    public static String wwPayUrl = "";
    public static String platformCurrencyPayType = "";
    public static String platformCurrencyPayUrl = "";
    public static String otherPayType = "";
    public static String otherPayUrl = "";

    // Server endpoints
    public static String redirectUrl = "";
    /**
     * Each endpoint starts as "", so until something sets it there is no address to call.
     */
    public static String guestLoginUrl = "";
    public static String loginUrl = "";
    public static String mobileLoginUrl = "";
    public static String tokenLoginUrl = "";
    public static String oneClickLoginUrl = "";
    public static String registerUrl = "";
    public static String smsCodeUrl = "";
    public static String changePasswordUrl = "";
    public static String resetPasswordUrl = "";
    public static String bindPhoneUrl = "";
    public static String realNameUrl = "";
    public static String createOrderUrl = "";
    public static String checkOrderUrl = "";
    public static String googlePayNotifyUrl = "";
    public static String boostUrl = "";
    public static String adjustReportUrl = "";
    public static String subscribeUrl = "";
    public static String sendRoleInfoUrl = "";
    public static String adViewUrl = "";
    public static String fbBindUrl = "";
    public static String installReferrerUrl = "";
    public static String openCloseAppUrl = "";
}
