/*
 * Sends attribution and analytics events to Adjust, Facebook app events and Firebase, runs
 * rewarded-video ads from Google Mobile Ads and Facebook Audience Network, and passes login and
 * payment on to other SDK classes, all through one lazily created singleton. Setup has two steps:
 * fusionAssemblyRuleInit starts the Facebook logger and both ad SDKs, and fusionInitAfterResult
 * starts Adjust and Firebase. Each tracking method later checks the matching logger or instance,
 * its init flag and the SdkConfig switch before it sends. Ads need adInit before showAd, and the
 * ad fields are shared between those calls and the SDK callbacks, which report results through
 * LanteVio.sIResultShowAd.
 */
package com.lantevio.sdkutil.fusion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnAttributionChangedListener;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lantevio.sdkutil.ball.FloatBallSidebarFrameLayout;
import com.lantevio.sdkutil.bean.cp.LoginInfo;
import com.lantevio.sdkutil.bean.cp.PaymentInfo;
import com.lantevio.sdkutil.bean.cp.RoleInfo;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.result.IResult;
import com.lantevio.sdkutil.utils.AppInfoUtil;
import com.lantevio.sdkutil.utils.AppInitHelper;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.view.WyActivityManager;
import com.lantevio.sdkutil.view.loading.GlobalLoadingUtil;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class FusionUtil {

    public String channelNum = "0";
    public String appId = "";
    private String src = "";

    private static volatile FusionUtil sInstance;

    /**
     * Read once, when the instance is built. When it is empty, fusionAssemblyRuleInit falls back
     * to a logger with no explicit application id.
     */
    private final String facebookId = ResUtils.getString(ResUtils.getResId("facebook_app_id", "string"));
    public String googleClientId = ResUtils.getString(ResUtils.getResId("wy_google_client_id", "string"));

    //fb
    private AppEventsLogger logger;
    /**
     * Every Facebook event needs this flag, a non-null logger and SdkConfig.fbEnabled. It starts
     * true and fusionAssemblyRuleInit sets it true again.
     */
    private boolean isFbInit = true;

    //adjust
    public boolean isAdjustInit = true;

    //firebase
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set by fusionInitAfterResult from SdkConfig.firebaseEnabled. Firebase events also need
     * mFirebaseAnalytics to be non-null.
     */
    private boolean isFirebaseInit = true;

    //Appsflyer
    private boolean isAppsFlyerInit = true;

    private String fbAdsPlaceMentId = "";
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Set to true by showAd before any of its checks. The Facebook onAdLoaded plays the ad only
     * while it is true, and onError clears it.
     */
    private boolean isFacebookAdLoad = false;
    private RewardedVideoAdListener rewardedVideoAdListener;

    /**
     * True once showAd has scheduled a show and nothing has been displayed yet. A Google ad that
     * finishes loading while it is set is shown at once. Showing a Google ad or starting a
     * Facebook load clears it.
     */
    private boolean isClickAds = false;
    /**
     * The last non-null activity given to showAd. A Google ad that loads after the user asked for
     * it is shown on this activity.
     */
    private Activity showAdsActivity;
    /**
     * True while a load request is pending. showGoogleAds starts no new load while it is set, so
     * repeated taps do not stack requests.
     */
    private boolean isAdsInitializing = false;
    /**
     * Counts failed Google loads. Failures 1, 2 and 3 each schedule a retry one second later. The
     * failure that makes it 4 reports the failure and sets it back to 0.
     */
    private int connectTimes = 0;
    /**
     * When non-empty, this and serverOrderCurrency win over the price and currency given to the
     * three-argument fusionPayAction.
     */
    public static String serverOrderPrice = "";
    public static String serverOrderCurrency = "";
    public static String orderAmount = "";
    /**
     * "0" selects Google and "1" selects Facebook. Both values are saved by adInit and used again
     * by the retries, the reload after dismissal and showGoogleAds.
     */
    private String mAdsPlatform = "";
    private String mAdUnitId = "";
    /**
     * The loaded Google ad. It is set to null after it is dismissed or fails to show, so the same
     * ad is never shown twice.
     */
    private RewardedAd mRewardedAd;
    /**
     * Kept in a field so the setup listener can read the referrer and end the connection.
     */
    private InstallReferrerClient referrerClient;


    public FusionUtil() {
    }

    /**
     * Double-checked locking. Because sInstance is volatile, a thread that sees it non-null also
     * sees a fully built object. The lock is taken only while the instance is still null.
     */
    public static FusionUtil getInstance() {
        if (sInstance == null) {
            synchronized (FusionUtil.class) {
                if (sInstance == null) {
                    sInstance = new FusionUtil();
                }
            }
        }
        return sInstance;
    }


    /**
     * This role hook and the empty hooks after it have no body here, so calling them has no
     * effect.
     */
    public void fusionEnterGame(RoleInfo roleInfo) {

    }

    public void fusionCreateRole(RoleInfo roleInfo) {

    }

    public void fusionSendRoleInfo(RoleInfo roleInfo) {
    }

    public void fusionLogin(Activity activity) {

    }

    /**
     * 获取三方sdk登录凭证
     */
    public void fusionLogin(Activity activity, String roleId, String roleName, String serverId, String serverName) {
        // A null activity falls back to LanteVioHandler.gameActivity, and when that is null too,
        // to the top activity from WyActivityManager.
        if (activity == null) {
            activity = LanteVioHandler.gameActivity == null ? WyActivityManager.getInstance().getTopActivity() : LanteVioHandler.gameActivity;
        }

        if (activity != null) {
            // Both results close the login dialog before they reach loginCallBack, so the dialog
            // closes even when no callback is registered.
            LanteVio.fusionSdkLogin(activity, roleId, roleName, serverId, serverName, new IResult<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    LogUtils.e("\u767b\u5f55\u6210\u529f");

                    LanteVioHandler.closeLoginDialog();

                    if (LanteVioHandler.loginCallBack != null) {
                        LanteVioHandler.loginCallBack.onSuccess(loginInfo);
                    }
                }

                @Override
                public void onFail(String msg) {
                    LogUtils.e(msg);
                    LanteVioHandler.closeLoginDialog();
                    if (LanteVioHandler.loginCallBack != null) {
                        LanteVioHandler.loginCallBack.onFail(msg);
                    }
                }
            });
        } else {
            // Reached only when no activity could be found. The localized failure text then gets
            // ",activity is null" added to it.
            if (LanteVioHandler.loginCallBack != null) {
                LanteVioHandler.loginCallBack.onFail(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",activity is null");
            }
        }
    }

    /**
     * Starts Adjust first, then Firebase. When Firebase is disabled, mFirebaseAnalytics stays null
     * and every later Firebase send is skipped by the null check.
     */
    public void fusionInitAfterResult() {
        //adjust init
        adjustInit();

        //firebase init
        if (SdkConfig.firebaseEnabled) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(ResUtils.getContext());
            isFirebaseInit = true;
        } else {
            isFirebaseInit = false;
            LogUtils.e("firebase init fail");
        }
    }

    /**
     * 初始化 Facebook 与广告SDK
     */
    public void fusionAssemblyRuleInit(Context activity, String bannerAdUnitId, String mruAdUnitId, String interstitialAdsUnitId, String fbBannerId, String placementId) {

        // Casts the context to Application, so ResUtils.getContext must return the Application or
        // a ClassCastException follows.
        new AppInitHelper().init((Application) ResUtils.getContext());

        // fb init
        if (!TextUtils.isEmpty(facebookId)) {
            // The application id is set before sdkInitialize, and the logger is bound to the same
            // id.
            FacebookSdk.setApplicationId(facebookId);
            FacebookSdk.sdkInitialize(ResUtils.getContext());
            logger = AppEventsLogger.newLogger(activity, facebookId);
            isFbInit = true;
        } else {
            isFbInit = true;
            logger = AppEventsLogger.newLogger(activity);
        }


        // fb ads init
        AudienceNetworkAds.initialize(activity);

        // google ads init
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            // The completion status is ignored. Nothing here waits for it before adInit may run.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

    }

    public void fusionInit(Context context, String uid, String currency, String advertiseId, String packageName, String versionName) {

    }

    public void setOaid(String value){
    }

    public void adInit(String adsPlatform, String adUnitId) {

        // Set before the request starts and cleared by every load callback, so showGoogleAds can
        // tell that a load is in flight.
        isAdsInitializing = true;

        mAdsPlatform = adsPlatform;
        mAdUnitId = adUnitId;

        // Compared with equals, so adsPlatform must not be null. Any value other than "0" or "1"
        // saves the fields and loads nothing.
        if (adsPlatform.equals("0")) { // Google广告

            AdRequest adRequest = new AdRequest.Builder().build();

            // Loads with the application context. Showing the ad later needs an Activity, which
            // comes from showGoogleAds.
            RewardedAd.load(ResUtils.getContext(), adUnitId,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            isAdsInitializing = false;
                            LogUtils.e("Rewarded Video Ads Loaded Success");
                            mRewardedAd = rewardedAd;
                            // The user already asked through showAd before the load finished, so
                            // the ad is shown now on the saved activity rather than waiting for
                            // another call.
                            if (isClickAds) {
                                if (showAdsActivity != null) {
                                    showGoogleAds(showAdsActivity);
                                }
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            isAdsInitializing = false;
                            mRewardedAd = null;
                            // Failed loads are counted but never cleared on success, so the limit
                            // covers every failure since the last reported one.
                            connectTimes++;

                            if (connectTimes > 3) {
                                adsLoadFail("");
                                LogUtils.e("google \u5e7f\u544a\u52a0\u8f7d\u5931\u8d25 onError: " + loadAdError.getMessage());
                                connectTimes = 0;
                            } else {
                                // A Handler built with no arguments uses the current thread's
                                // Looper, so this callback must run on a thread that has one.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.e("Rewarded Video g Ad Failed ToLoad:" + "\u91cd\u8bd5" + connectTimes + "\u6b21\uff0c" + loadAdError.getMessage());
                                        // Retries with the saved fields rather than the original
                                        // arguments, so an adInit call made in between changes
                                        // what the retry loads.
                                        adInit(mAdsPlatform, mAdUnitId);
                                    }
                                }, 1000);
                            }
                        }
                    });
        } else if (adsPlatform.equals("1")) { //FB 广告
            // The Facebook branch uses SdkConfig.fbAdPlacementId and ignores adUnitId. With no
            // placement id no ad object is built, and a later Facebook showAd reports failure.
            if (!TextUtils.isEmpty(SdkConfig.fbAdPlacementId)) {
                fbAdsPlaceMentId = SdkConfig.fbAdPlacementId;
                // Only the ad object and its listener are built here. Loading starts in showAd,
                // which attaches the reward data.
                rewardedVideoAd = new RewardedVideoAd(ResUtils.getContext(), fbAdsPlaceMentId);
                rewardedVideoAdListener = new RewardedVideoAdListener() {
                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError adError) {
                        // Every load error is reported straight away. The Facebook path has no
                        // retry counter.
                        isAdsInitializing = false;
                        // Rewarded video ad failed to load
                        isFacebookAdLoad = false;
                        adsLoadFail("");
                        LogUtils.e("Rewarded video ad failed to load: " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        isAdsInitializing = false;

                        // Rewarded video ad loaded
                        if (isFacebookAdLoad) {
                            // A Facebook load is started only from showAd, so the ad plays as soon
                            // as it arrives.
                            rewardedVideoAd.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Rewarded video ad clicked
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Rewarded Video ad impression - the event will fire when the
                        // video starts playing
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        // Success is reported only when the video completes. Closing early goes to
                        // onRewardedVideoClosed, which reports nothing.
                        isAdsInitializing = false;

                        hideLoadingDialog(); // 隐藏loading

                        if (LanteVio.sIResultShowAd != null) {
                            LanteVio.sIResultShowAd.onSuccess(ResUtils.getString(ResUtils.getResId("wy_ad_success", "string"))); //"广告领取成功"
                        }

                        // The ad-reward Adjust event is sent only when its token is configured and
                        // Adjust is both initialized and enabled.
                        if (!TextUtils.isEmpty(SdkConfig.adjustAdEventToken)) {
                            if (isAdjustInit && SdkConfig.adjustEnabled) {
                                AdjustEvent adjustEvent = new AdjustEvent(SdkConfig.adjustAdEventToken);
                                adjustEvent.addCallbackParameter("uid", SdkConfig.uid);
                                Adjust.trackEvent(adjustEvent);
                            }
                        }
                    }

                    @Override
                    public void onRewardedVideoClosed() {
                        // Only the loader is hidden. Neither success nor failure is reported on
                        // close.
                        isAdsInitializing = false;
                        hideLoadingDialog();

                    }

                };

            }
        }
    }


    /**
     * 展示激励视频广告
     */
    public void showAd(Activity activity, String rewardId, String location, String itemId, String number, String reason) {

        // adInit must have saved a platform and unit id first. Otherwise the call fails at once
        // and nothing is tracked.
        if (TextUtils.isEmpty(mAdsPlatform) || TextUtils.isEmpty(mAdUnitId)) {
            adsLoadFail("\u5e7f\u544a\u52a0\u8f7d\u9519\u8bef\uff1a\u5e7f\u544a\u521d\u59cb\u5316\u63a5\u53e3\u672a\u8c03\u7528");
            return;
        }

        // The loader is shown only when an activity is given. Every failure path hides it again
        // through adsLoadFail.
        if (activity != null) {
            showAdsActivity = activity;
            showLoadingDialog(activity, "loading...");
        }

        // The show-ad Adjust event is sent before the checks below, so it is counted even when the
        // request is rejected afterwards.
        if (!TextUtils.isEmpty(SdkConfig.showAdToken)) {
            if (isAdjustInit && SdkConfig.adjustEnabled) {
                AdjustEvent adjustEvent = new AdjustEvent(SdkConfig.showAdToken);
                adjustEvent.addCallbackParameter("uid", SdkConfig.uid);
                Adjust.trackEvent(adjustEvent);
            }
        }


        isFacebookAdLoad = true;

        // itemId must be exactly "0", and a null itemId throws.
        if (!itemId.equals("0")) {
            adsLoadFail("\u5e7f\u544a\u52a0\u8f7d\u9519\u8bef\uff1a\u5e7f\u544a\u7c7b\u578b\u5f02\u5e38");
            return;
        }

        if (TextUtils.isEmpty(rewardId) || TextUtils.isEmpty(number)) {
            adsLoadFail("\u5e7f\u544a\u52a0\u8f7d\u9519\u8bef\uff1auid \u6216 currency \u53c2\u6570\u5f02\u5e38");
            return;
        }

        String UserID = rewardId;
        String currency = number;
        // The reward always carries SdkConfig.uid. rewardId only has to be non-empty.
        if (!UserID.equals(SdkConfig.uid)) {
            UserID = SdkConfig.uid;
        }

        // location picks the platform for this show, separate from the one saved by adInit.
        // Anything but "1" means Google, so "2" or an empty value shows a Google ad.
        String adPlatform = location;
        if (TextUtils.isEmpty(adPlatform) || (!adPlatform.equals("0") && !adPlatform.equals("1"))) {
            adPlatform = "0";
        }

        // reason gives the delay in milliseconds, so "500" waits half a second. An empty reason
        // waits 1000, and text that Long.parseLong cannot read throws before anything is
        // scheduled.
        long delay = 1000;
        if (!TextUtils.isEmpty(reason)) {
            delay = Long.parseLong(reason);
        }

        // Final copies so the delayed Runnable can capture them.
        String wyUid = UserID;
        String wyCurrency = currency;
        String finalAdPlatform = adPlatform;

        // Set before the delay so that a Google load finishing during the wait shows the ad from
        // onAdLoaded.
        isClickAds = true;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (finalAdPlatform.equals("0")) {
                    showGoogleAds(activity);
                } else if (finalAdPlatform.equals("1")) {
                    // The Facebook load starts here with the reward data. Because isFacebookAdLoad
                    // is true, the listener plays the ad as soon as it loads.
                    RewardData rewardData = new RewardData(wyUid, wyCurrency);
                    if (rewardedVideoAd != null) {
                        isClickAds = false;
                        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig()
                            .withAdListener(rewardedVideoAdListener)
                            .withRewardData(rewardData)
                            .build());
                    } else {
                        adsLoadFail("");
                    }
                }
            }
        }, delay);
    }

    /**
     * 展示 Google 激励视频广告
     */
    private void showGoogleAds(Activity activity) {

        // Clearing isClickAds stops a later onAdLoaded from showing a second ad for the same
        // request.
        if (mRewardedAd != null) {
            hideLoadingDialog();
            isClickAds = false;

            // The shared callback is set before show so that dismissal and show failures reach it.
            mRewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    LogUtils.d("The user earned the reward.");
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();

                    // Success is reported when the reward is earned, not when the ad is dismissed.
                    if (LanteVio.sIResultShowAd != null) {
                        LanteVio.sIResultShowAd.onSuccess(ResUtils.getString(ResUtils.getResId("wy_ad_success", "string"))); //"广告领取成功"
                    }
                    if (!TextUtils.isEmpty(SdkConfig.adjustAdEventToken)) {
                        if (isAdjustInit && SdkConfig.adjustEnabled) {
                            AdjustEvent adjustEvent = new AdjustEvent(SdkConfig.adjustAdEventToken);
                            adjustEvent.addCallbackParameter("uid", SdkConfig.uid);
                            Adjust.trackEvent(adjustEvent);
                        }
                    }
                }
            });
        } else {
            // isClickAds stays true, so the load started below shows the ad on showAdsActivity
            // when it arrives, and the loader stays up until then.
            LogUtils.e("The rewarded ad wasn't ready yet.");

            if (!isAdsInitializing) {
                if (!TextUtils.isEmpty(mAdsPlatform) && !TextUtils.isEmpty(mAdUnitId)) {
                    adInit(mAdsPlatform, mAdUnitId);
                }
            }

        }

    }

    /**
     * Hides the loader and reports the localized failure text to LanteVio.sIResultShowAd. msg only
     * goes to the log, and an empty msg logs the generic text. Nothing is logged when no listener
     * is set.
     */
    private void adsLoadFail(String msg) {
        hideLoadingDialog(); // 隐藏loading

        if (LanteVio.sIResultShowAd != null) {
            LanteVio.sIResultShowAd.onFail(ResUtils.getString(ResUtils.getResId("wy_ad_fail", "string"))); //广告播放失败
            String showMsg = "\u5e7f\u544a\u64ad\u653e\u5931\u8d25\uff1a" + (TextUtils.isEmpty(msg) ? ResUtils.getString(ResUtils.getResId("wy_ad_fail", "string")) : msg);
            LogUtils.e(showMsg);
        }
    }

    /**
     * Shared by every Google ad shown through showGoogleAds.
     */
    private final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            // Set the ad reference to null so you don't show the ad a second time.
            LogUtils.d("Ad was dismissed.");
            // Preloads the next ad with the saved platform and unit. isClickAds is false by now,
            // so that ad waits for the next showAd.
            mRewardedAd = null;
            adInit(mAdsPlatform, mAdUnitId);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when ad fails to show.
            mRewardedAd = null;
            adsLoadFail("");
            LogUtils.e("Google Rewarded Video g Ad Failed ToLoad");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when ad is shown.
            hideLoadingDialog();
        }
    };

    /**
     * 支付：创建订单并上报加购事件
     */
    public void fusionPayAction(Activity activity, PaymentInfo paymentInfo) {

        // Bill number, amount and uid are all required. A missing one fails through payCallBack,
        // or silently when no callback is set.
        if (TextUtils.isEmpty(paymentInfo.getCpBillNo()) || TextUtils.isEmpty(paymentInfo.getOrderAmount()) || TextUtils.isEmpty(paymentInfo.getUid())) {
            if (LanteVioHandler.payCallBack != null) {
                LanteVioHandler.payCallBack.onFail(ResUtils.getString(ResUtils.getResId("wy_fill_in_completely", "string")));
            }
            return;
        }

        // The amount must pass ResUtils.isNumeric. The error is logged only when a callback
        // exists.
        if (!ResUtils.isNumeric(paymentInfo.getOrderAmount())) {
            if (LanteVioHandler.payCallBack != null) {
                LanteVioHandler.payCallBack.onFail(ResUtils.getString(ResUtils.getResId("wy_fill_in_completely", "string")));
                LogUtils.e("pay fail:The amount is not a number");
            }
            return;
        }

        // The order goes to GooglePayUtils before the add-to-cart events. Those events are sent
        // whatever becomes of the order.
        GooglePayUtils.getInstance().createOrder(activity, paymentInfo);

        // SdkConfig.addToCartToken gates all three SDKs, though only the Adjust event uses it.
        if (!TextUtils.isEmpty(SdkConfig.addToCartToken)) {

            if (logger != null && isFbInit && SdkConfig.fbEnabled) {
                //fb
                Bundle bundle = new Bundle();
                bundle.putString("fb_content_id", SdkConfig.uid);
                logger.logEvent("fb_mobile_add_to_cart", bundle);
            }

            if (isAdjustInit && SdkConfig.adjustEnabled) {
                //adjust
                AdjustEvent adjustEvent = new AdjustEvent(SdkConfig.addToCartToken);
                adjustEvent.addCallbackParameter("uid", SdkConfig.uid);
                Adjust.trackEvent(adjustEvent);
            }

            if (mFirebaseAnalytics != null && isFirebaseInit && SdkConfig.firebaseEnabled) {
                Bundle bundle = new Bundle();
                bundle.putString("uid", SdkConfig.uid);
                mFirebaseAnalytics.logEvent("add_to_cart", bundle);
            }

        }
    }

    /**
     * 支付
     *
     * @param orderInfo
     */
    public void fusionPayAction(String orderInfo) {

    }

    public void fusionPayAction(String orderId, String orderPrice, String orderCurrency) {

        // Server values win over the arguments. With serverOrderPrice "4.99" and orderPrice "5",
        // "4.99" is reported.
        String price = serverOrderPrice;
        if (TextUtils.isEmpty(price)) {
            price = orderPrice;
        }
        String currency = serverOrderCurrency;
        if (TextUtils.isEmpty(currency)) {
            currency = orderCurrency;
        }

        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(currency)) {
            LogUtils.e("report amount is null!");
            return;
        }

        // Without a purchase token, no SDK receives the purchase.
        if (TextUtils.isEmpty(SdkConfig.purchaseToken)) {
            return;
        }

        if (logger != null && isFbInit && SdkConfig.fbEnabled) {
            //fb
            Bundle bundle = new Bundle();
            bundle.putString("fb_content_type", "orderId");
            bundle.putString("fb_content_id", orderId);
            // price must parse as a BigDecimal, and currency must be a code that
            // Currency.getInstance accepts, or an exception is thrown.
            logger.logPurchase(new BigDecimal(price), Currency.getInstance(currency), bundle);
            LogUtils.e("fb report");
        }

        if (isAdjustInit && SdkConfig.adjustEnabled) {
            //adjust
            AdjustEvent adjustEvent = new AdjustEvent(SdkConfig.purchaseToken);
            // The same price string is parsed again as a float for the Adjust revenue.
            adjustEvent.setRevenue(Float.parseFloat(price), currency);
            adjustEvent.addCallbackParameter("uid", SdkConfig.uid);
            adjustEvent.setOrderId(orderId);
            Adjust.trackEvent(adjustEvent);
            LogUtils.e("adjust report");
        }

        if (mFirebaseAnalytics != null && isFirebaseInit && SdkConfig.firebaseEnabled) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", SdkConfig.uid);
            bundle.putString("orderId", orderId);
            bundle.putString("value", price);
            bundle.putString("currency", currency);
            mFirebaseAnalytics.logEvent("add_to_wishlist", bundle);
            LogUtils.e("firebase report");
        }
    }

    /**
     * 注册
     */
    public void fusionRegister(String registerType, String uid) {

        // registerToken gates all three SDKs. These events carry the uid argument rather than
        // SdkConfig.uid.
        if (!TextUtils.isEmpty(SdkConfig.registerToken)) {

            if (logger != null && isFbInit && SdkConfig.fbEnabled) {
                //fb
                Bundle bundle = new Bundle();
                logger.logEvent("fb_mobile_complete_registration", bundle);
            }

            if (isAdjustInit && SdkConfig.adjustEnabled) {
                //adjust
                AdjustEvent adjustEvent = new AdjustEvent(SdkConfig.registerToken);
                adjustEvent.addCallbackParameter("registerType", registerType);
                adjustEvent.addCallbackParameter("uid", uid);
                Adjust.trackEvent(adjustEvent);
            }

            if (mFirebaseAnalytics != null && isFirebaseInit && SdkConfig.firebaseEnabled) {
                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                bundle.putString("registerType", registerType);
                mFirebaseAnalytics.logEvent("sign_up", bundle);
            }

        }
    }

    /**
     * 登录
     */
    public void fusionLogin() {

        // loginEventToken gates all three SDKs. Facebook gets a content-view event with a value of
        // 1.0.
        if (!TextUtils.isEmpty(SdkConfig.loginEventToken)) {

            if (logger != null && isFbInit && SdkConfig.fbEnabled) {
                //fb
                Bundle bundle = new Bundle();
                logger.logEvent("fb_mobile_content_view", 1.0, bundle);
            }

            if (isAdjustInit && SdkConfig.adjustEnabled) {
                //adjust
                AdjustEvent adjustEvent = new AdjustEvent(SdkConfig.loginEventToken);
                adjustEvent.addCallbackParameter("uid", SdkConfig.uid);
                Adjust.trackEvent(adjustEvent);
            }

            if (mFirebaseAnalytics != null && isFirebaseInit && SdkConfig.firebaseEnabled) {
                Bundle bundle = new Bundle();
                bundle.putString("uid", SdkConfig.uid);
                mFirebaseAnalytics.logEvent("login", bundle);
            }

        }
    }

    /**
     * 游戏具体活动上传
     */
    public void logEvent(String adjustEventToken, String fbEventToken, String firebaseEventToken) {

        // Each token is checked on its own, so an empty token skips only that SDK. Adjust and
        // Firebase get SdkConfig.uid, and Facebook gets an empty bundle.
        if (!TextUtils.isEmpty(adjustEventToken)) {
            if (isAdjustInit && SdkConfig.adjustEnabled) {
                AdjustEvent adjustEvent = new AdjustEvent(adjustEventToken);
                adjustEvent.addCallbackParameter("uid", SdkConfig.uid);
                Adjust.trackEvent(adjustEvent);
                LogUtils.i( "adjust event " + adjustEventToken);
            }
        }

        if (!TextUtils.isEmpty(fbEventToken)) {
            if (logger != null && isFbInit && SdkConfig.fbEnabled) {
                //fb
                Bundle bundle = new Bundle();
                logger.logEvent(fbEventToken, bundle);
                LogUtils.i( "facebook event " + fbEventToken);
            }
        }

        if (!TextUtils.isEmpty(firebaseEventToken)) {
            if (mFirebaseAnalytics != null && isFirebaseInit && SdkConfig.firebaseEnabled) {
                Bundle bundle = new Bundle();
                bundle.putString("uid", SdkConfig.uid);
                mFirebaseAnalytics.logEvent(firebaseEventToken, bundle);
                LogUtils.i( "firebase event " + firebaseEventToken);
            }
        }
    }

    public void adjustInit() {
        String token = SdkConfig.adjustToken;
        String secret = SdkConfig.adjustSecret;
        // Sandbox is chosen only when this resource is exactly "true" or ResUtils.isDebug()
        // returns true.
        boolean isTest = ResUtils.getString(ResUtils.getResId("wy_adjust_sandbox", "string")).equals("true");

        if (!TextUtils.isEmpty(token)) {
            String environment = "";
            if (ResUtils.isDebug() || isTest) {
                environment = AdjustConfig.ENVIRONMENT_SANDBOX;
                LogUtils.e("adjust debug");
            } else {
                environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
                LogUtils.e("adjust production");
            }

            if (TextUtils.isEmpty(environment)) {
                environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
                LogUtils.e("adjust production");
            }

            //adjust init
            AdjustConfig config = new AdjustConfig(ResUtils.getContext(), token, environment);

            // secret 格式：(secretId,info1,info2,info3,info4)
            if (!TextUtils.isEmpty(secret) && secret.contains(",")) {
                // Parentheses and spaces are removed first, so "(1, 2, 3, 4, 5)" becomes
                // "1,2,3,4,5" and splits into five parts.
                secret = secret.replace(")", "").replace("(", "").replace(" ", "");
                String[] array = secret.split(",");

                // With any part count other than five, the secret is skipped and Adjust starts
                // without one. A part that is not an integer makes Integer.parseInt throw.
                if (array != null && array.length == 5) {
                    int[] appSecret = new int[5];
                    for (int i = 0; i < array.length; i++) {
                        appSecret[i] = Integer.parseInt(array[i]);
                    }
                    config.setAppSecret(appSecret[0], appSecret[1], appSecret[2], appSecret[3], appSecret[4]);
                    LogUtils.e("adjust secret true");
                }

            }

            // A non-empty adid is copied into SdkConfig.adid and saved through AppInfoUtil.
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    LogUtils.e("adjust adid\uff1a" + attribution.adid);
                    if(attribution != null && !TextUtils.isEmpty(attribution.adid)){
                        SdkConfig.adid = attribution.adid;
                        AppInfoUtil.saveAdid(SdkConfig.adid);
                    }
                }
            });

            // Adjust starts before the lifecycle callbacks are registered.
            Adjust.onCreate(config);

            Application application = (Application) ResUtils.getContext();
            application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

            // The flag is set on getInstance(), not on this, so an object made with the public
            // constructor does not get it.
            getInstance().isAdjustInit = true;
            // Called once here because the registered callbacks only see activities that resume
            // after registration.
            Adjust.onResume();
        } else {
            getInstance().isAdjustInit = false;
            LogUtils.e("adjust init fail,msg:adjustToken is null");
        }
    }

    /**
     * Forwards each activity's resume and pause to Adjust and ignores every other lifecycle event.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

    }

    public void fusionOnCreate(Activity activity) {
    }

    public void fusionOnStart(Activity activity) {

    }

    public void fusionOnResume(Activity activity) {

    }

    public void fusionOnPause(Activity activity) {

    }

    public void fusionOnStop(Activity activity) {

    }

    public void fusionOnDestroy(Activity activity) {

        // Releases the Facebook ad. Until adInit builds a new one, a Facebook showAd reports
        // failure.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }

    }

    public void fusionOnRestart(Activity activity) {
    }

    /**
     * 是否存在名为 functionName 的公开方法（参数为 Map 或无参数）
     *
     * @param functionName
     * @return
     */
    public boolean isSupportFunction(String functionName) {
        // getMethod finds only public methods, inherited ones included. A name with a Map
        // parameter is tried first, then a no-argument one. For example, "fusionLogin" matches the
        // no-argument overload, while "showAd" returns false because its only signature takes six
        // strings.
        try {
            getClass().getMethod(functionName, Map.class);
            return true;
        } catch (NoSuchMethodException e) {
        }

        try {
            getClass().getMethod(functionName);
            return true;
        } catch (NoSuchMethodException e) {
        }
        return false;
    }

    public void fusionOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void fusionOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // The Facebook share request code goes to every non-null callback manager. Other results
        // go to Api only while one of its four Facebook flags is set; the rest are ignored.
        if(requestCode == FacebookHelper.facebookShareRequestCode){ //fb分享回调
            if(FloatBallSidebarFrameLayout.callbackManager != null){
                FloatBallSidebarFrameLayout.callbackManager.onActivityResult(requestCode, resultCode, data);
            }

            if(FacebookHelper.mCallbackManager != null){
                FacebookHelper.mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }else if(Api.getInstance().isFbLogin || Api.getInstance().isGetFbInfo || Api.getInstance().isFbBind || Api.getInstance().isFbInvite){
            Api.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }



    }

    public void fusionOnNewIntent(Activity activity, Intent intent) {
    }

    public void fusionOnWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    public void fusionOnConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    public void fusionSelectServer(String uid, String serverId, String serverName) {
    }

    public void exitGame(Activity activity) {

    }

    /**
     * 是否是三方sdk（检测渠道包类 com.org.MainActivity 是否存在）
     *
     * @return
     */
    public boolean isChannelSdk(String path) {
        // Returns true exactly when the class com.org.MainActivity can be loaded.
        boolean isExistChannelSdk = true;
        try {
            Class.forName("com.org.MainActivity");
        } catch (ClassNotFoundException e) {
            isExistChannelSdk = false;
        }

        return isExistChannelSdk;
    }

    /**
     * 显示广告加载loading
     */
    public void showLoadingDialog(Activity activity, String msg) {
        // Only the activity reaches GlobalLoadingUtil.
        GlobalLoadingUtil.getInstance().show(activity);
    }

    /**
     * 隐藏loading
     */
    public void hideLoadingDialog() {
        // Called on nearly every ad result path, often when no loader was shown.
        GlobalLoadingUtil.getInstance().stop();
    }

    /**
     * 获取google商店referrer参数
     */
    public void fusionGetGoogleInstallReferrer() {
        // Builds the client with the application context. The listener below uses the field to
        // read the details and end the connection.
        referrerClient = InstallReferrerClient.newBuilder(ResUtils.getContext()).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Only an OK response reads the details. Every other code just ends the
                // connection.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        ReferrerDetails response = null;
                        // A RemoteException leaves response null, so nothing is saved.
                        try {
                            response = referrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        if(response != null){
                            String referrerUrl = response.getInstallReferrer() != null ? response.getInstallReferrer() : "";
                            String referrerClickTime = "";
                            String appInstallTime = "";
                            String referrerClickTimeServer = "";
                            String appInstallTimeServer = "";
                            String instantExperienceLaunched = "";
                            String installVersion = "";
                            // When the referrer is disabled, the times, install version and
                            // instant flag stay empty strings while the URL is still saved.
                            if(!SdkConfig.referrerDisabled){
                                referrerClickTime = String.valueOf(response.getReferrerClickTimestampSeconds());
                                appInstallTime = String.valueOf(response.getInstallBeginTimestampSeconds());
                                referrerClickTimeServer = String.valueOf(response.getReferrerClickTimestampServerSeconds());
                                appInstallTimeServer = String.valueOf(response.getInstallBeginTimestampServerSeconds());
                                installVersion = response.getInstallVersion() != null ? response.getInstallVersion() : "";
                                instantExperienceLaunched = response.getGooglePlayInstantParam() ? "1" : "0";
                            }

                            // The details are saved only when the referrer URL is non-empty.
                            if(!TextUtils.isEmpty(referrerUrl)){
                                AppInfoUtil.saveInstallReferrer(referrerUrl, referrerClickTime, appInstallTime, referrerClickTimeServer, appInstallTimeServer, installVersion, instantExperienceLaunched);
                            }
                        }

                        // Close the connection to prevent a leak.
                        referrerClient.endConnection();
                        break;
                    default:
                        // Every response code other than OK ends the connection without reading
                        // anything.
                        referrerClient.endConnection();
                        break;
                }
            }

            // A disconnect is ignored and no reconnection is tried.
            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });
    }
}
