/*
 * Static entry point that a game calls for SDK setup, login, payment, sharing, ad and role
 * reporting, and for forwarding its Activity lifecycle. Most public methods check a few
 * preconditions (lifecycle flags, main thread, a fast-click guard, a non-null activity), keep the
 * caller's IResult or listener in a public static field for the asynchronous result, and pass the
 * work to LanteVioHandler. The host must call onCreate before init and onResume before login,
 * because those calls set the flags the entry methods test. Init validates its arguments, stores
 * appId and appSecret, may launch a storage permission dialog, and then runs
 * initAfterGetPermission, which polls for the Google ad id before calling retryInit.
 */
package com.lantevio.sdkutil.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.bean.cp.FbUserInfo;
import com.lantevio.sdkutil.bean.cp.LoginInfo;
import com.lantevio.sdkutil.bean.cp.PaymentInfo;
import com.lantevio.sdkutil.bean.cp.RoleInfo;
import com.lantevio.sdkutil.fusion.FusionUtil;
import com.lantevio.sdkutil.fusion.GooglePayUtils;
import com.lantevio.sdkutil.init.InitUtil;
import com.lantevio.sdkutil.result.IResult;
import com.lantevio.sdkutil.result.OnExitListener;
import com.lantevio.sdkutil.result.SwitchAccountListener;
import com.lantevio.sdkutil.subscribe.WyMqttService;
import com.lantevio.sdkutil.utils.AppInfoUtil;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.SpUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.view.WyActivityManager;

/**
 * Every member is static, so the flags and callbacks are shared by all Activities that call in,
 * and a second call to any method replaces the callback stored by the first.
 */
public class LanteVio {
    /**
     * Set true by onCreate and onResume and never reset in this class; init refuses to run until
     * isOnCreate is true, and both login overloads until isOnResume is true.
     */
    private static boolean isOnCreate, isOnResume;
    /**
     * sInvokeLoginTimes counts login calls that passed every check and is only logged;
     * connectTimes counts ad-id polling rounds and goes back to 0 when polling ends, so a later
     * init gets a fresh set of retries.
     */
    private static int sInvokeLoginTimes, connectTimes;
    /**
     * True only while a permission dialog launched by getPermission awaits its result;
     * requestPermissionsResult clears it, and getPermission reads it to decide whether init runs
     * at once.
     */
    private static boolean isRequestPermission;

    /**
     * 判断程序是否在前台运行
     */
    public static boolean isForeground = true;

    /**
     * 游戏初始化结果信息
     */
    public static IResult<String> sIResultInit;

    /**
     * Public login success counter; this class declares it but does not change it.
     */
    public static int sLoginSuccessTimes;
    /**
     * 登录结果信息
     */
    public static IResult<LoginInfo> sIResultLoginInfo;

    /**
     * 退出监听器
     */
    public static OnExitListener sOnExitListener;

    /**
     * Facebook绑定结果信息
     */
    public static IResult<FbUserInfo> sIResultFbBind;

    /**
     * Passed to requestPermissions; requestPermissionsResult updates writeStoragePermission only
     * for results that carry this code, though it clears isRequestPermission for any code.
     */
    private static final int WY_REQUEST_CODE = 33;//权限请求标识码
    /**
     * Activity given to the latest init, kept because requestPermissionsResult receives no
     * Activity yet must resume init with one.
     */
    private static Activity mainActivity;

    /**
     * 支付结果信息
     */
    public static IResult<String> sIResultPay;

    /**
     * 切换账号监听器
     */
    public static SwitchAccountListener sSwitchAccountListener;

    /**
     * 广告展示状态结果
     */
    public static IResult<String> sIResultShowAd;

    /**
     * 谷歌订单查询结果
     */
    public static IResult<String> sIResultCheckGoogleOrder;

    /**
     * Facebook分享结果信息
     */
    public static IResult<String> sIResultFbShare;

    /**
     * Set by getVerificationCode before the request is sent.
     */
    public static IResult<String> sIResultGetVerificationCode;

    /**
     * 手机绑定结果信息
     */
    public static IResult<String> sIResultMobileBind;

    /**
     * FacebookInvite结果信息
     */
    public static IResult<String> sIResultFbInvite;

    /**
     * 融合Sdk登录结果信息
     */
    public static IResult<LoginInfo> sIResultFusionSdkLogin;

    /**
     * 融合Sdk支付结果信息
     */
    public static IResult<String> sIResultFusionPay;
    /**
     * 游戏初始化，1参appId
     * 2参appSecret
     * 3参是Activity对象
     */
    public static void init(final String appId, final String appSecret, final Activity activity, final IResult<String> result) {
        // Defaults needPermission to true, so the storage permission may be requested during init.
        init(appId, appSecret, activity, true, result);
    }

    /**
     * 4参是否申请文件权限
     */
    public static void init(final String appId, final String appSecret, final Activity activity, final boolean needPermission, final IResult<String> result) {
        // Without an earlier onCreate the call ends with a toast and a log, and the result
        // callback is neither stored nor called.
        if (isOnCreate) {
            //判断传入信息是否为空，不为空保存appId和appSecret
            if (activity == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                // Invalid arguments return before the init state changes, so this call never
                // stores or reaches the result callback.
                ToastUtils.showLong(ResUtils.getString(ResUtils.getIdentifier("wy_init_parameter_error", "string")));
                LogUtils.d(ResUtils.getString(ResUtils.getIdentifier("wy_init_parameter_error", "string")));
                return;
            }
            //初始化状态标记为正在初始化
            LanteVioHandler.setInitState(1);
            // The state 1 set above is what requestPermissionsResult checks before resuming init
            // after a permission dialog.
            LogUtils.d("init: " + activity.toString());
            // The credentials go both to SdkConfig for the running process and to SpUtils under
            // WY_APP_ID and WY_APP_SECRET for later reads.
            SdkConfig.appId = appId;
            SpUtils.getInstance().put("WY_APP_ID", appId);
            SdkConfig.appSecret = appSecret;
            SpUtils.getInstance().put("WY_APP_SECRET", appSecret);
            // Stored before getPermission because init may finish later, after the permission
            // callback or the ad-id polling.
            sIResultInit = result;
            // Either continues init straight away or leaves it to requestPermissionsResult once
            // the dialog is answered.
            getPermission(activity, needPermission);
        } else {
            ToastUtils.showShort("接入错误，WyGame.onCreate()方法未调用");
            LogUtils.d("接入错误，WyGame.onCreate()方法未调用");
        }
    }

    /**
     * 1参是Activity对象
     */
    public static void login(final Activity activity, final IResult<LoginInfo> result) {
        // Login is refused until onResume has run at least once; the flag is not cleared on pause
        // or stop.
        if (isOnResume) {
            if (activity == null) {
                ToastUtils.showShort(ResUtils.getString(ResUtils.getIdentifier("wy_login_parameter_error", "string")));
                return;
            }
            // Off the main thread the call only shows a toast and returns, so the result callback
            // is not stored.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sInvokeLoginTimes++;
                LogUtils.d("login总次数: " + sInvokeLoginTimes + "  activity:" + activity.toString());
                sIResultLoginInfo = result;
                // Passes type "0" with empty credentials, the same as calling the six-argument
                // overload with those values.
                LanteVioHandler.login(activity, "0", "", "", "");
            } else {
                ToastUtils.showLong("未在主线程调用接口");
            }
        } else {
            ToastUtils.showShort("WyGame.onResume()接口未调用");
            LogUtils.d("接入错误，WyGame.onResume()接口未调用");
        }
    }

    /**
     * @param type      登录方式，默认为"0"
     * @param email     用户邮箱
     * @param password  用户密码
     * @param authToken 授权令牌
     */
    public static void login(Activity activity, String type, String email, String password, String authToken, final IResult<LoginInfo> result) {
        // Same checks as the two-argument overload; type and credentials are logged and passed on
        // unchanged.
        if (isOnResume) {
            if (activity == null) {
                ToastUtils.showShort(ResUtils.getString(ResUtils.getIdentifier("wy_login_parameter_error", "string")));
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sInvokeLoginTimes++;
                LogUtils.d("login总次数: " + sInvokeLoginTimes + "  activity:" + activity.toString() + "loginType:" + type);
                sIResultLoginInfo = result;
                LanteVioHandler.login(activity, type, email, password, authToken);
            } else {
                ToastUtils.showLong("未在主线程调用接口");
            }
        } else {
            ToastUtils.showShort("WyGame.onResume()接口未调用");
            LogUtils.d("接入错误，WyGame.onResume()接口未调用");
        }
    }

    /**
     * 设置账号切换监听者
     */
    public static void setSwitchAccountListener(final SwitchAccountListener listener) {
        LogUtils.d("setSwitchAccountListener");
        // Replaces any earlier listener; passing null clears it.
        sSwitchAccountListener = listener;
    }

    /**
     * 登出
     */
    public static void logout() {
        LogUtils.d("logout");
        // Unlike login, logout has no lifecycle or thread check.
        LanteVioHandler.logout();
    }

    /**
     * 切换账号
     */
    public static void switchAccount() {
        LogUtils.d("switchAccount");
        // Off the main thread only a toast is shown and no switch happens.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LanteVioHandler.switchAccount();
        } else {
            ToastUtils.showLong("未在主线程调用接口");
        }
    }

    /**
     * 支付
     * 1参Activity对象
     * 2参订单信息，uid需与当前登录用户一致
     * 3参支付结果信息
     */
    public static void pay(Activity activity, PaymentInfo payInfo, IResult<String> result) {
        LogUtils.d("pay");
        // When ResUtils.isFastClick returns true, the call returns silently without storing the
        // callback, so that result is never delivered.
        if (ResUtils.isFastClick()) {
            return;
        }
        if (activity == null) {
            ToastUtils.showLong(ResUtils.getString(ResUtils.getIdentifier("wy_create_order_parameter_error", "string")));
            return;
        }
        // A null uid skips the check. A non-null uid must equal SdkConfig.uid, or the
        // payment is refused.
        if (payInfo.getUid() == null || payInfo.getUid().equals(SdkConfig.uid)) {
            // The thread check runs only after the uid check, so a wrong uid is reported even off
            // the main thread; for example with SdkConfig.uid "1001", uid "1001" or null proceeds
            // and "1002" is refused.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sIResultPay = result;
                // This overload always passes true as the payment flag.
                LanteVioHandler.payAction(activity, payInfo, true);
            } else {
                ToastUtils.showLong("未在主线程调用接口");
            }
        } else {
            ToastUtils.showShort(ResUtils.getString(ResUtils.getIdentifier("wy_pay_parameter_error", "string")));
            LogUtils.d("支付参数uid异常");
        }
    }

    /**
     * 支付，3参传给支付流程的标识
     */
    public static void pay(Activity activity, PaymentInfo payInfo, boolean flag, IResult<String> result) {
        // Same guards and uid rule as the three-argument pay; the only change is that flag reaches
        // payAction as given.
        LogUtils.d("pay");
        if (ResUtils.isFastClick()) {
            return;
        }
        if (activity == null) {
            ToastUtils.showLong(ResUtils.getString(ResUtils.getIdentifier("wy_create_order_parameter_error", "string")));
            return;
        }
        if (payInfo.getUid() == null || payInfo.getUid().equals(SdkConfig.uid)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sIResultPay = result;
                LanteVioHandler.payAction(activity, payInfo, flag);
            } else {
                ToastUtils.showLong("未在主线程调用接口");
            }
        } else {
            ToastUtils.showShort(ResUtils.getString(ResUtils.getIdentifier("wy_pay_parameter_error", "string")));
            LogUtils.d("支付参数uid异常");
        }
    }

    /**
     * facebookInvite
     */
    public static void facebookInvite(Activity activity, IResult<String> result) {
        LogUtils.d("facebookInvite");
        // No activity, thread or lifecycle check here; the callback is replaced before the handler
        // call.
        sIResultFbInvite = result;
        LanteVioHandler.facebookInvite(activity);
    }

    /**
     * 打开Facebook主页
     */
    public static void facebookPage(Activity activity) {
        LogUtils.d("facebookPage");
        // An empty url is passed to request the default page rather than a specific one.
        LanteVioHandler.facebookPage(activity, "");
    }

    /**
     * 打开指定的Facebook主页
     */
    public static void facebookPage(Activity activity, String url) {
        LogUtils.d("facebookPage url");
        LanteVioHandler.facebookPage(activity, url);
    }

    /**
     * facebookShare 分享链接
     */
    public static void facebookShare(Activity activity, final String url, IResult<String> result) {
        LogUtils.d("facebookShare");
        sIResultFbShare = result;
        // The link-only share and the share with a description both report through
        // sIResultFbShare, so starting a second share replaces the first share's callback.
        LanteVioHandler.facebookShareLink(activity, url);
    }

    /**
     * facebookShare
     */
    public static void facebookShare(Activity activity, final String url, final String desc, IResult<String> result) {
        LogUtils.d("facebookShare");
        sIResultFbShare = result;
        LanteVioHandler.facebookShare(activity, url, desc);
    }

    /**
     * 唤起发短信功能
     */
    public static void sendSms(final Activity activity, final String phone, final String content) {
        LogUtils.d("sendSms");
        // No callback is taken; the outcome of the SMS screen is not reported back.
        LanteVioHandler.sendSms(activity, phone, content);
    }

    /**
     * 唤起系统分享功能
     * <p>
     * type：分享平台
     */
    public static void sendSystem(final Activity activity, final String type, final String script) {
        LogUtils.d("sendSystem type:" + type);
        // type selects the share target and is passed through unchanged along with script.
        LanteVioHandler.systemShare(activity, type, script);
    }

    /**
     * 获取验证码，连续点击时不响应
     */
    public static void getVerificationCode(String phone, String type, IResult<String> result) {
        // A fast repeat is dropped before the callback is stored.
        if (ResUtils.isFastClick()) {
            return;
        }
        LanteVio.sIResultGetVerificationCode = result;
        LanteVioHandler.getVerificationCode(phone, type);
    }

    /**
     * 获取国家代码
     */
    public static String getCountryCode() {
        // TextUtils.isEmpty also covers null, so callers get "" rather than null.
        if (!TextUtils.isEmpty(SdkConfig.countryCode)) {
            return SdkConfig.countryCode;
        } else {
            return "";
        }
    }

    /**
     * 获取谷歌广告Id，可能为空
     */
    public static String getGoogleAdid() {
        // May return null or empty; initAfterGetPermission waits a limited time for this value and
        // then continues without it.
        return SdkConfig.googleAdid;
    }

    /**
     * 获取设备Id
     */
    public static String getWyDeviceId() {
        String deviceId = SdkConfig.deviceId;
        // When ResUtils.isValid rejects the cached id, AppInfoUtil supplies one; a null or empty
        // final value becomes "".
        if (!ResUtils.isValid(deviceId)) {
            deviceId = AppInfoUtil.getDeviceId();
        }
        return !TextUtils.isEmpty(deviceId) ? deviceId : "";
    }

    /**
     * 获取当前游戏渠道包标识
     */
    public static String getWyPackageId() {
        LogUtils.d("getWyPackageId");
        return SdkConfig.packageId;
    }

    /**
     * 获取当前游戏渠道活动标识
     */
    public static String getWyCampaignId() {
        LogUtils.d("getWyCampaignId");
        return SdkConfig.campaignId;
    }

    /**
     * 获取当前设备的OAID
     */
    public static String getWyOaid() {
        String oaid = AppInfoUtil.getOaid();
        if (TextUtils.isEmpty(oaid)) {
            // The fallback source is tried only when the first lookup gives null or empty.
            oaid = AppInfoUtil.getOaidFallback();
        }
        // Hyphens are removed before ResUtils.isEqual compares the id with "0"; a match returns
        // "", otherwise the id is returned with its hyphens kept.
        return !ResUtils.isEqual(oaid.replace("-", ""), "0") ? oaid : "";
    }

    public static String getWySdkVersion() {
        // Returns the value held in SdkConfig without any fallback.
        return SdkConfig.sdkVersion;
    }

    /**
     * Must be called from the host Activity's onCreate before init; it also registers the Activity
     * with WyActivityManager and forwards to both FusionUtil and GooglePayUtils.
     */
    public static void onCreate(Activity activity) {
        LogUtils.d("onCreate: ");
        isOnCreate = true;
        WyActivityManager.getInstance().addActivity(activity);
        FusionUtil.getInstance().fusionOnCreate(activity);
        GooglePayUtils.getInstance().onCreate(activity);
    }

    public static void onResume(Activity activity) {
        LogUtils.d("onResume: ");
        isOnResume = true;
        FusionUtil.getInstance().fusionOnResume(activity);
        GooglePayUtils.getInstance().onResume();
        // isForeground is false only after onStop saw the app leave the foreground, so this block
        // runs once per return from background; setting it true below stops it repeating on the
        // next resume.
        if (!isForeground) {
            //订阅MQTT
            WyMqttService.getInstance().subUnTopic();
            // The resume time in milliseconds goes in the first slot with the second empty; onStop
            // fills the second slot instead.
            AppInfoUtil.saveTimes(String.valueOf(System.currentTimeMillis()), "");
            isForeground = true;
        }
        // Runs on every resume, not only when returning from background.
        InitUtil.getInstance().initOnResume(activity);
    }

    public static void onPause(Activity activity) {
        LogUtils.d("onPause: ");
        FusionUtil.getInstance().fusionOnPause(activity);
    }

    public static void onStop(Activity activity) {
        LogUtils.d("onStop: ");
        // Recomputed from the whole app state, so stopping one Activity while another stays
        // visible does not count as going to background.
        isForeground = ResUtils.isAppForeground();
        if (!isForeground) {
            //取消订阅MQTT
            WyMqttService.getInstance().unsub();
            // Runs only when the app has gone to background, together with the MQTT unsubscribe
            // and the time record.
            LanteVioHandler.removeMarquee(true);
            AppInfoUtil.saveTimes("", String.valueOf(System.currentTimeMillis()));
        }
        // These two calls run on every stop, whether or not the app left the foreground.
        InitUtil.getInstance().initOnStop();
        FusionUtil.getInstance().fusionOnStop(activity);
    }

    public static void onDestroy(Activity activity) {
        LogUtils.d("onDestroy: ");
        // The float ball is removed before the destroy is forwarded to FusionUtil.
        LanteVioHandler.removeFloatBall();
        FusionUtil.getInstance().fusionOnDestroy(activity);
    }

    /**
     * This and the lifecycle methods below only log and forward to FusionUtil; each must be called
     * from the matching Activity callback.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.d("onActivityResult:  requestCode: " + requestCode + "resultCode: " + resultCode);
        FusionUtil.getInstance().fusionOnActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Activity activity, Configuration configuration) {
        LogUtils.d("onConfigurationChanged");
        FusionUtil.getInstance().fusionOnConfigurationChanged(activity, configuration);
    }

    public static void onStart(Activity activity) {
        LogUtils.d("onStart: ");
        FusionUtil.getInstance().fusionOnStart(activity);
    }

    public static void onRestart(Activity activity) {
        LogUtils.d("onRestart: ");
        FusionUtil.getInstance().fusionOnRestart(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        LogUtils.d("onNewIntent: ");
        FusionUtil.getInstance().fusionOnNewIntent(activity, intent);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        LogUtils.d("onWindowFocusChanged：" + hasFocus);
        FusionUtil.getInstance().fusionOnWindowFocusChanged(activity, hasFocus);
    }

    //获取权限，配合onRequestPermissionsResult使用
    /**
     * @param activity
     * @param needPermission 是否请求权限
     */
    private static void getPermission(final Activity activity, final boolean needPermission) {
        // Kept so requestPermissionsResult can resume init with this Activity.
        LanteVio.mainActivity = activity;
        // The array holds a single permission, so the loop runs once and perms is also what
        // requestPermissions receives.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};//写入存储的权限
        for (int i = 0; i < perms.length; i++) {
            String perm = perms[i];
            // A missing grant sets writeStoragePermission false even when needPermission is false.
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                if (perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //没有文件的写入权限
                    SdkConfig.writeStoragePermission = false;
                }
                // With needPermission false no dialog is shown and isRequestPermission is left
                // unchanged.
                if (needPermission) {
                    //渠道包在应显示权限说明时不再请求权限
                    if (FusionUtil.getInstance().channelNum != null && !FusionUtil.getInstance().channelNum.equals("0")) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            LanteVio.isRequestPermission = false;
                        } else {
                            LanteVio.isRequestPermission = true;
                            // The flag is set before the dialog opens, so the check after the loop
                            // defers init to the permission callback.
                            ActivityCompat.requestPermissions(activity, perms, WY_REQUEST_CODE);
                        }
                    } else {
                        LanteVio.isRequestPermission = true;
                        ActivityCompat.requestPermissions(activity, perms, WY_REQUEST_CODE);
                    }
                }
            } else {
                if (perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // An existing grant needs no dialog, so isRequestPermission is not touched
                    // here.
                    SdkConfig.writeStoragePermission = true;
                }
            }
        }
        // The static field decides here, not needPermission. It is set true only
        // when a permission dialog was just launched, and then init waits for
        // requestPermissionsResult. If storage is already granted, the field keeps its earlier
        // value, which is false unless an earlier request is still waiting for its result.
        if (!LanteVio.isRequestPermission) {
            //没有请求权限时直接初始化，请求权限时等权限请求回调后再进行初始化
            initAfterGetPermission(activity);
        }
    }

    /**
     * SDK未初始化时先进行初始化
     * 谷歌广告Id为空时每200ms重试一次，最多重试8次，之后继续初始化
     *
     * @param activity
     */
    private static void initAfterGetPermission(Activity activity) {
        // This is rechecked on every retry, so LanteVioHandler.init is not repeated once sdkInited
        // is set, even though this method re-enters up to 8 times.
        if (!LanteVioHandler.sdkInited) {
            // Runs only before sdkInited is set, so the polling rounds below do not repeat it.
            LanteVioHandler.init(activity);
        }
        // The test short-circuits, so connectTimes grows only while the ad id is empty; rounds 1
        // to 8 each wait 200 ms, and the ninth call lifts it to 9 and falls through, about 1.6
        // seconds at most.
        if (TextUtils.isEmpty(SdkConfig.googleAdid) && ++connectTimes <= 8) {
            //google广告Id为空时等待
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initAfterGetPermission(activity);
                }
            }, 200);
        } else {
            // Reset before retryInit so a later init starts counting again from zero.
            connectTimes = 0;
            LanteVioHandler.retryInit(activity);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        LogUtils.d("onRequestPermissionsResult:requestCode:" + requestCode);
        // The SDK handles the result before FusionUtil sees it; FusionUtil receives every request
        // code.
        requestPermissionsResult(requestCode, permissions, grantResults);
        FusionUtil.getInstance().fusionOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void requestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        //对权限进行监听
        //grantResults数组存放了请求的权限授予的结果
        //PackageManager.PERMISSION_GRANTED表示同意授权
        if (permissions.length > 0) {
            if (requestCode == WY_REQUEST_CODE) {
                for (String permission : permissions) {
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // grantResults[0] is the storage result because the SDK request holds
                        // exactly that one permission.
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            SdkConfig.writeStoragePermission = true;
                        } else {
                            SdkConfig.writeStoragePermission = false;
                        }
                    }
                }
            }
            // Cleared whatever the request code, so a result for another request also lets init
            // continue.
            isRequestPermission = false;
            // Resumes only while init state is 1, using the Activity stored by getPermission.
            if (LanteVioHandler.getInitState() == 1) {
                //正在初始化时，权限请求回调后继续初始化
                initAfterGetPermission(mainActivity);
            }
        }
    }

    /**
     * 上传游戏数据
     * 角色创建成功时调用
     */
    public static void createRoleInfo(RoleInfo roleInfo) {
        LogUtils.d("createRoleInfo");
        // Call once when a role is created; the data goes to the handler unchanged.
        LanteVioHandler.createRole(roleInfo);
    }

    /**
     * 上传游戏数据
     * 提交修改的游戏角色数据
     */
    public static void commitRoleInfo(RoleInfo roleInfo) {
        LogUtils.d("commitRoleInfo");
        // Always passes true as the handler's flag for this upload.
        LanteVioHandler.commitRoleInfo(roleInfo, true);
    }
    /**
     * 上传游戏数据
     * 角色登录游戏时调用
     */
    public static void enterGame(RoleInfo roleInfo) {
        LogUtils.d("enterGame");
        // Call when a role enters the game; no thread or lifecycle check here.
        LanteVioHandler.enterGame(roleInfo);
    }

    /**
     * SDK退出功能
     */
    public static void exit(Activity activity, OnExitListener onExitListener) {
        LogUtils.d("exit");
        // Stored before the handler runs so the exit flow can report through it.
        sOnExitListener = onExitListener;
        LanteVioHandler.exit(activity);
    }

    /**
     * 广告初始化
     */
    public static void adsInit(final String network, final String placementId) {
        LogUtils.d("adsInit platform:" + network + ",adUnitId:" + placementId);
        // Only logs and forwards; no callback is taken for ad setup.
        LanteVioHandler.adInit(network, placementId);
    }

    /**
     * 展示广告，连续点击时不响应
     */
    public static void wyShowAds(final Activity activity, final String network, final String placementId, final String type, final String adValue, final String currency, final IResult<String> result) {
        // A fast repeat is dropped before sIResultShowAd is replaced, so the earlier ad's callback
        // stays in place.
        if (ResUtils.isFastClick()) {
            return;
        }
        LanteVio.sIResultShowAd = result;
        LogUtils.d("showAd platform:" + network);
        LanteVioHandler.showAd(activity, network, placementId, type, adValue, currency);
    }

    /**
     * 上报广告展示数据
     */
    public static void adView(final String network, final String placementId, final String adValue, final String currency, final String adType) {
        LogUtils.d("adView");
        // adType moves from last place here to last place in the handler call, with the other
        // values kept in order.
        LanteVioHandler.reportAdView(network, placementId, adValue, currency, adType);
    }

    /**
     * 上报事件
     */
    public static void logEvent(String eventType, String afUid, String itemName) {
        // Goes straight to FusionUtil rather than through LanteVioHandler.
        FusionUtil.getInstance().logEvent(eventType, afUid, itemName);
    }

    /**
     * 谷歌订单查询服务
     */
    public static void checkGoogleOrder(IResult<String> result) {
        // The callback is replaced before the query starts, so only the latest caller gets the
        // result.
        LanteVio.sIResultCheckGoogleOrder = result;
        LanteVioHandler.queryGoogleOrders();
    }

    /**
     * 获取H5游戏链接
     */
    public static String getH5GameUrl() {
        // Returns the stored value as is; it may be null before init fills it.
        return SdkConfig.h5GameUrl;
    }

    /**
     * 选择服务器
     */
    public static void selectServer(String title, String serverName, String roleId) {
        LogUtils.d("selectServer:" + title);
        // Only title is logged; all three values are passed unchanged.
        LanteVioHandler.selectServer(title, serverName, roleId);
    }

    /**
     * 设置是否显示SDK的Loading
     */
    public static void isShowSdkLoading(boolean isShowSdkLoading) {
        // Writes SdkConfig directly; it affects loading views shown after this call.
        SdkConfig.showSdkLoading = isShowSdkLoading;
    }

    /**
     * 手机绑定，参数为空时使用"mobile"
     */
    public static void mobileBind(Activity activity, String phoneNumber, IResult<String> result) {
        LogUtils.d("mobileBind");
        LanteVio.sIResultMobileBind = result;
        // A null or empty phoneNumber is replaced with "mobile" before the handler call.
        LanteVioHandler.mobileBind(activity, TextUtils.isEmpty(phoneNumber) ? "mobile" : phoneNumber);
    }
    /**
     * 悬浮球通知
     */
    public static void floatBallNotification(String title, String message) {
        // No callback or check; the title and message go straight to the handler.
        LanteVioHandler.floatBallNotify(title, message);
    }

    /**
     * Facebook绑定
     */
    public static void fbBind(Activity activity, IResult<FbUserInfo> result) {
        LogUtils.d("fbBind");
        // Uses its own callback field, typed to return FbUserInfo.
        sIResultFbBind = result;
        LanteVioHandler.fbBind(activity);
    }

    /**
     * 融合Sdk登录
     * 1参type：登录方式标识
     * 2参openId
     * 3参accessToken
     * 4参authToken
     */
    public static void fusionSdkLogin(Activity activity, String type, String openId, String accessToken, String authToken, final IResult<LoginInfo> result)  {
        // Unlike login, no lifecycle, thread or null check runs here, and the result goes to its
        // own field rather than sIResultLoginInfo.
        LanteVio.sIResultFusionSdkLogin = result;
        LanteVioHandler.fusionLogin(activity, type, openId, accessToken, authToken);
    }

    /**
     * CP通过融合Sdk发起支付
     */
    public static void fusionSdkPayInit(Activity activity, PaymentInfo paymentInfo, IResult<String> result) {
        // No fast-click or uid check runs here, and the result goes to sIResultFusionPay rather
        // than sIResultPay.
        LanteVio.sIResultFusionPay = result;
        LanteVioHandler.fusionPay(activity, paymentInfo);
    }
}
