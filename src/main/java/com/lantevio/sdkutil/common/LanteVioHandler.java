/*
 * Holds the SDK's session state in static fields and sends each game-facing call (login, pay,
 * share, binding, role reports, ads, exit) on to the Api, FusionUtil, ShareUtils or GooglePayUtils
 * helpers once its checks pass. Most calls require initState to be 2 or loggedIn to be true; if
 * not, they show a toast and, where a LanteVio result listener is set, report onFail to it.
 * Overlay views and dialogs are kept as single static instances that are created on first use and
 * then reused or nulled. The three ICallBack fields complete init, login and pay, and opening
 * login or pay hides the float ball until it closes.
 */
package com.lantevio.sdkutil.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.ball.FloatingMagnetView;
import com.lantevio.sdkutil.ball.FloatingView;
import com.lantevio.sdkutil.ball.TestEnv.TestFrameView;
import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.bean.cp.LoginInfo;
import com.lantevio.sdkutil.bean.cp.PaymentInfo;
import com.lantevio.sdkutil.bean.cp.RoleInfo;
import com.lantevio.sdkutil.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lantevio.sdkutil.bean.result.ResultSendRoleInfo.ResultSendRoleInfoBody;
import com.lantevio.sdkutil.fusion.Api;
import com.lantevio.sdkutil.fusion.FacebookHelper;
import com.lantevio.sdkutil.fusion.FusionUtil;
import com.lantevio.sdkutil.fusion.GooglePayUtils;
import com.lantevio.sdkutil.fusion.ShareUtils;
import com.lantevio.sdkutil.init.InitUtil;
import com.lantevio.sdkutil.login.LoginViewDialogFrame;
import com.lantevio.sdkutil.pay.PayDialogFrame;
import com.lantevio.sdkutil.result.ICallBack;
import com.lantevio.sdkutil.result.WyObserver;
import com.lantevio.sdkutil.subscribe.Marquee.MarqueeFrameView;
import com.lantevio.sdkutil.subscribe.MqttPopup.PopupFrameView;
import com.lantevio.sdkutil.subscribe.MqttPopup.dialog.PopupDialogFrame;
import com.lantevio.sdkutil.subscribe.WyMqttService;
import com.lantevio.sdkutil.utils.RetrofitUtils;
import com.lantevio.sdkutil.utils.AppInfoUtil;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.SpUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.UriUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.view.CommonDialog;
import com.lantevio.sdkutil.view.WyActivityManager;

import io.reactivex.disposables.Disposable;

public final class LanteVioHandler {
    /**
     * Set to true only by init(); no code in this class reads it.
     */
    public static boolean sdkInited;
    /**
     * Values as this class uses them: 0 means not started or failed, and login starts init; 1
     * means in progress, so login queues and retryInit reruns init; 2 means done, which is set by
     * initCallBack.onSuccess. Login, tokenLogin and the replay in initCallBack all test for
     * exactly 2.
     */
    public static int initState;//初始化状态
    /**
     * Set by login while init is not yet done. initCallBack.onSuccess clears it and replays login
     * once with the saved loginType, loginPhone, loginPassword and loginCode.
     */
    private static boolean pendingLogin;//初始化完成后，是否有等待登录的操作
    /**
     * Arguments of the last login call, kept so the replay after init repeats the same request;
     * the default "0" opens the login box.
     */
    private static String loginType = "0";
    private static String loginPhone = "";
    private static String loginPassword = "";
    private static String loginCode = "";

    /**
     * The last activity passed to login, tokenLogin or retryInit. The account dialogs, the
     * post-init replay, the switch-account fusion login and the pay failure dialog all use it, so
     * it is null until one of those three methods has run.
     */
    public static Activity gameActivity;
    /**
     * True from loginCallBack.onSuccess until logout, switchAccount or a failed login. It gates
     * pay, sharing, binding, ads, ad reporting, Google order checks and role sync.
     */
    private static boolean loggedIn;//登录状态
    /**
     * Read by pay and payAction to refuse a second payment while one is in progress; this class
     * never writes it.
     */
    public static boolean paying;//支付状态
    public static String extraData = "";
    /**
     * At most one pay dialog is held; showPayDialog closes the old one before creating the next.
     */
    private static PayDialogFrame payDialog;
    private static PopupDialogFrame popupDialog;
    /**
     * Set by payAction; payCallBack.onFail shows its error dialog only while this is true. pay()
     * does not touch it, so it keeps the value from the last payAction, or true if payAction has
     * never run.
     */
    private static boolean showPayDialog = true;

    /**
     * Used together with LoginViewDialogFrame.isInitialized, which decides whether a new login
     * dialog may open.
     */
    private static LoginViewDialogFrame loginDialog;

    /**
     * These static fields keep views, and with them their context, for as long as the class lives;
     * the annotation silences the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    private static FloatingView floatingBall; //悬浮球

    @SuppressLint("StaticFieldLeak")
    private static TestFrameView testFrame;//调试面板

    @SuppressLint("StaticFieldLeak")
    private static MarqueeFrameView marqueeView; //跑马灯

    @SuppressLint("StaticFieldLeak")
    private static PopupFrameView popupView; //popup


    /**
     * initCallBack uses this setter to move the state to 2 on success and back to 0 on failure.
     */
    public static void setInitState(int state) {
        initState = state;
    }

    public static int getInitState() {
        return initState;
    }

    /**
     * 添加悬浮球
     */
    private static void addFloatBall() {
        // Only loginCallBack.onSuccess calls this. The first call creates the ball through
        // FloatingView.get().add(); after that the same instance is added again until
        // removeFloatBall nulls it.
        if (SdkConfig.floatBallDisabled) {
            return;
        }
        if (floatingBall == null) {
            floatingBall = FloatingView.get().add();
        } else {
            floatingBall.add();
        }
    }

    /**
     * 显示悬浮球
     */
    public static void showFloatBall() {
        // Only changes the visibility of a ball that already exists; it never creates one, so it
        // does nothing before the first login or after logout.
        if (!SdkConfig.floatBallDisabled) {
            if (floatingBall != null) {
                floatingBall.setVisibility(true);
            }
        }
    }

    /**
     * Does nothing when no ball exists.
     */
    public static void hideFloatBall() {
        if (floatingBall != null) {
            floatingBall.setVisibility(false);
        }
    }

    /**
     * 悬浮球显示通知
     */
    public static void floatBallNotify(String title, String content) {
        if (floatingBall != null) {
            floatingBall.floatBallNotification(title, content);
        }
    }

    /**
     * 隐藏popup弹窗
     * @param isDestroy 是否销毁
     */
    public static void removePopup(boolean isDestroy) {
        // With isDestroy false the view is removed but kept, so the next addPopup reuses it. With
        // true the reference is dropped and the next addPopup builds a new one through
        // PopupFrameView.get().
        if (popupView != null) {
            popupView.remove(isDestroy);
            if (isDestroy) {
                popupView = null;
            }
        }
    }

    /**
     * 添加popup指定窗口
     */
    public static void addPopup(int px, int py, String iframeUrl, boolean shadeClose, boolean isAlpha, boolean closeClick, String landscape, boolean closeDocker, boolean dockerHandler) {
        // An empty iframeUrl is ignored. All other arguments are passed through unchanged to a new
        // or reused PopupFrameView.
        if (!TextUtils.isEmpty(iframeUrl)) {
            if (popupView == null) {
                popupView = PopupFrameView.get().add(px, py, iframeUrl, shadeClose, isAlpha, closeClick, landscape, closeDocker, dockerHandler);
            } else {
                popupView.add(px, py, iframeUrl, shadeClose, isAlpha, closeClick, landscape, closeDocker, dockerHandler);
            }
        }
    }

    /**
     * 隐藏跑马灯
     * @param isDestroy 是否销毁
     */
    public static void removeMarquee(boolean isDestroy) {
        // Unlike the popup, remove() takes no flag here; isDestroy only decides whether the
        // instance is kept for addMarquee to reuse.
        if (marqueeView != null) {
            marqueeView.remove();
            if (isDestroy) {
                marqueeView = null;
            }
        }
    }

    /**
     * 添加跑马灯
     */
    public static void addMarquee(Context context, String content, String textColor, String textBg, String height, String tp, String lp, String id, String rp, boolean loop, String width, String url) {
        if (marqueeView == null) {
            marqueeView = MarqueeFrameView.get().add(context, content, textColor, textBg, height, tp, lp, id, rp, loop, width, url);
        } else {
            marqueeView.add(context, content, textColor, textBg, height, tp, lp, id, rp, loop, width, url);
        }
    }

    /**
     * 显示调试面板
     */
    public static void showTestFrame() {
        // Called after login in the "test" run environment; a second call re-adds the existing
        // panel instead of creating another.
        if (testFrame == null) {
            testFrame = TestFrameView.get().add();
        } else {
            testFrame.add();
        }
    }

    /**
     * 隐藏调试面板
     */
    public static void removeTestFrame() {
        // Always drops the reference, so the next showTestFrame builds a new panel.
        if (testFrame != null) {
            testFrame.remove();
            testFrame = null;
        }
    }

    /**
     * 显示登录框
     *
     */
    public static void showLoginDialog(Activity activity, String loginType, AccountInfo accountInfo, String nickname) {
        // LoginViewDialogFrame.isInitialized lets only one dialog be open at a time. It is set
        // here and cleared in closeLoginDialog, and while it is set every later call just shows a
        // retry toast. Types used in this class: "0" login box, "5" phone login, "1" switch
        // account, "2" change password, "3" bind phone, "4" mobile bind with account info.
        if (!LoginViewDialogFrame.isInitialized) {
            LoginViewDialogFrame.isInitialized = true;
            if (loginDialog != null) {
                loginDialog = null;
            }
            loginDialog = LoginViewDialogFrame.get();
            loginDialog.show(activity, loginType, accountInfo, nickname);
            // The isShowFloatBall flag is cleared along with hiding the ball, and each close
            // method sets it back to true.
            InitUtil.isShowFloatBall = false;
            hideFloatBall();
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_logging_please_retry", "string")));
        }
    }

    /**
     * 关闭登录框
     */
    public static void closeLoginDialog() {
        // The flag is cleared before anything else, so showLoginDialog accepts calls again even
        // when no dialog is held.
        LoginViewDialogFrame.isInitialized = false;
        if (loginDialog != null) {
            loginDialog.onRemove();
            loginDialog = null;
        }
        InitUtil.isShowFloatBall = true;
        showFloatBall();
    }

    /**
     * 关闭支付框
     */
    public static void closePayDialog() {
        // Also restores the float ball, as closeLoginDialog and closePopupDialog do.
        if (payDialog != null) {
            payDialog.onRemove();
            payDialog = null;
        }
        InitUtil.isShowFloatBall = true;
        showFloatBall();
    }

    /**
     * 关闭弹出框
     */
    public static void closePopupDialog() {
        if (popupDialog != null) {
            popupDialog.onRemove();
            popupDialog = null;
        }
        InitUtil.isShowFloatBall = true;
        showFloatBall();
    }

    /**
     * 支付
     */
    public static void pay(Activity activity, PaymentInfo paymentInfo, String passParams,
                            ResultCreateOrderBody resultCreateOrderBody) {
        // The toast shows the paying message whenever paying is true, even for a caller who is
        // also logged out; otherwise it shows the login-first message.
        if (loggedIn && !paying) {
            showPayDialog(activity, paymentInfo, passParams, resultCreateOrderBody);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId(paying ? "wy_paying_please_retry" : "wy_please_login_first", "string")));
        }
    }

    private static void showPayDialog(Activity activity, PaymentInfo paymentInfo, String passParams,
                                 ResultCreateOrderBody resultCreateOrderBody) {
        // closePayDialog shows the ball again and sets isShowFloatBall to true, so the lines below
        // must clear the flag and hide the ball afterwards.
        if (payDialog != null) {
            closePayDialog();
            payDialog = null;
        }
        payDialog = PayDialogFrame.get();
        payDialog.startPay(activity, paymentInfo, passParams, resultCreateOrderBody);
        InitUtil.isShowFloatBall = false;
        hideFloatBall();
    }

    /**
     * 带对话框的支付
     */
    protected static void payAction(Activity activity, PaymentInfo paymentInfo, boolean showPayDialog) {
        // The flag is stored before the checks, so it changes even when this payment is refused.
        LanteVioHandler.showPayDialog = showPayDialog;
        if (loggedIn && !paying) {
            FusionUtil.getInstance().fusionPayAction(activity, paymentInfo);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId(paying ? "wy_paying_please_retry" : "wy_please_login_first", "string")));
        }
    }

    /**
     * 使用已保存的账号登录
     */
    protected static void tokenLogin(Activity activity) {
        gameActivity = activity;
        // Runs only after init succeeds; otherwise it shows the un-init toast and does not call
        // the login listener.
        if (getInitState() == 2) {
            AccountInfo accountInfo = null;
            // When account saving is disabled the stored account is not read at all; an exception
            // while reading it is treated the same as having no account.
            boolean notSave = ResUtils.isAccountSaveDisabled();
            if (!notSave) {
                try {
                    accountInfo = ResUtils.getSavedAccount();
                } catch (Exception e) {
                }
            }
            // If there is no usable saved account, the login listener gets onFail with "user info
            // is null".
            if (!notSave && accountInfo != null) {
                Api.getInstance().tokenLogin(activity, accountInfo);
            } else {
                if (LanteVio.sIResultLoginInfo != null) {
                    LanteVio.sIResultLoginInfo.onFail(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",msg:user info is null");
                }
            }
        } else {
            ToastUtils.showLong(ResUtils.getString(ResUtils.getResId("wy_un_init", "string")));
        }
    }

    /**
     * No init or login check; the arguments go straight to Api.fusionLogin.
     */
    protected static void fusionLogin(Activity activity, String type, String phone, String password, String code) {
        Api.getInstance().fusionLogin(activity, type, phone, password, code);
    }

    /** 登录方法 0/4-登录框 1-游客登录 2-facebook登录 3-已保存账号登录 5-手机号登录 6-google登录 */
    protected static void login(Activity activity, String type, String phone, String password, String code) {
        // The arguments are saved before the state check, so a login queued during init can be
        // replayed exactly by initCallBack.
        gameActivity = activity;
        loginType = type;
        loginPhone = phone;
        loginPassword = password;
        loginCode = code;
        if (getInitState() == 2) {
            // An empty type does nothing and reports nothing to the listener.
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "0":
                    case "4": {
                        // The game's type "4" opens the dialog as "5" and "0" opens it as "0". For
                        // example, login(a, "4", ...) with no userInfoUrl configured shows dialog
                        // type "5".
                        String finalType = type.equals("4") ? "5" : "0";
                        // While a userInfoUrl is configured and the stored "userInfoUrl" value is
                        // empty, the user-info popup is shown instead, with 10000 passed for both
                        // sizes, and login stops there. Once that value is stored, both "0" and
                        // "4" open dialog type "0".
                        if (!TextUtils.isEmpty(SdkConfig.userInfoUrl)) {
                            if (TextUtils.isEmpty(SpUtils.getInstance().getString("userInfoUrl"))) {
                                addPopup(10000, 10000, SdkConfig.userInfoUrl, false, false, false, "0", false, false);
                                return;
                            }
                            finalType = "0";
                        }
                        showLoginDialog(activity, finalType, null, "");
                        break;
                    }
                    case "1":
                        Api.getInstance().visitorLogin(activity);
                        break;
                    case "2":
                        Api.getInstance().fbLogin(activity, false);
                        break;
                    case "3":
                        tokenLogin(activity);
                        break;
                    case "5":
                        Api.getInstance().phoneLoginApi(activity, phone, password, code);
                        break;
                    case "6":
                        Api.getInstance().googleLogin(activity);
                        break;
                    default:
                        if (LanteVio.sIResultLoginInfo != null) {
                            LanteVio.sIResultLoginInfo.onFail(ResUtils.getString(ResUtils.getResId("wy_login_fail", "string")) + ",msg:loginType is error");
                        }
                        break;
                }
            }
        } else {
            // State 1 only queues the login. State 0 queues it and also starts init. Any other
            // value shows the un-init toast and queues nothing.
            if (getInitState() == 1) {
                pendingLogin = true;
                LogUtils.info("wait for initialization to complete");
            } else if (getInitState() == 0) {
                pendingLogin = true;
                InitUtil.getInstance().onCreate(activity);
            } else {
                ToastUtils.showLong(ResUtils.getString(ResUtils.getResId("wy_un_init", "string")));
            }
        }
    }

    /**
     * 以类型1打开登录框
     */
    private static void openSwitchAccount() {
        // Uses the activity saved by the last login, tokenLogin or retryInit call; it is passed
        // on even when null.
        showLoginDialog(gameActivity, "1", null, "");
    }

    /**
     * 以类型2打开登录框
     */
    public static void openChangePassword() {
        // Like openSwitchAccount, this uses the saved gameActivity; type "2" here and type "3" in
        // openBindPhone.
        showLoginDialog(gameActivity, "2", null, "");
    }

    /**
     * 以类型3打开登录框
     */
    public static void openBindPhone() {
        showLoginDialog(gameActivity, "3", null, "");
    }

    /**
     * 分享
     */
    protected static void systemShare(Activity activity, String imgUrl, String text){
        // Sharing requires a login; when logged out it only shows a toast and calls no listener.
        if(loggedIn){
            ShareUtils.getInstance().systemShare(activity,imgUrl,text);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
        }
    }

    /**
     * 账号绑定
     */
    public static void mobileBind(Activity activity, String targetPhone) {
        // Besides loggedIn, uid and token must both be non-empty. They are cleared by
        // clearLoginInfo and set by loginCallBack.
        if (loggedIn && !TextUtils.isEmpty(SdkConfig.uid) && !TextUtils.isEmpty(SdkConfig.token)) {
            // The AccountInfo carries only uid and token, with empty strings and 0L elsewhere;
            // targetPhone is passed in the nickname position.
            showLoginDialog(activity, "4",
                    new AccountInfo(SdkConfig.uid, "", "", SdkConfig.token, "", "", 0L), targetPhone);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
            if (LanteVio.sIResultMobileBind != null) {
                LanteVio.sIResultMobileBind.onFail(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
            }
        }
    }

    /**
     * facebook帐号绑定
     */
    public static void fbBind(Activity activity) {
        // Unlike mobileBind, this checks only loggedIn and not uid or token.
        if (loggedIn) {
            Api.getInstance().fbBind(activity);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
            if (LanteVio.sIResultFbBind != null) {
                LanteVio.sIResultFbBind.onFail(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
            }
        }
    }

    /**
     * 打开facebook页面
     */
    protected static void facebookPage(Activity activity, String pageUrl) {
        if (loggedIn) {
            ShareUtils.getInstance().facebookPage(activity, pageUrl);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
        }
    }

    /**
     * facebook分享链接
     */
    protected static void facebookShareLink(Activity activity, String url) {
        if (loggedIn) {
            // A link share, with no quote; facebookShare below adds its text as the quote.
            ShareUtils.getInstance().facebookShare(activity, "", url, "");
        } else {
            if (LanteVio.sIResultFbShare != null) {
                LanteVio.sIResultFbShare.onFail(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
            }
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
        }
    }

    /**
     * 分享图片和文字到facebook
     */
    protected static void facebookShare(Activity activity, String imageUrl, String text) {
        if (loggedIn) {
            ShareUtils.getInstance().facebookShare(activity, text, imageUrl, "");
        } else {
            if (LanteVio.sIResultFbShare != null) {
                LanteVio.sIResultFbShare.onFail(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
            }
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
        }
    }

    /**
     * 邀请好友
     */
    protected static void facebookInvite(Activity activity) {
        if (loggedIn) {
            ShareUtils.getInstance().facebookInvite(activity);
        } else {
            if (LanteVio.sIResultFbInvite != null) {
                LanteVio.sIResultFbInvite.onFail(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
            }
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
        }
    }

    /**
     * 发送短信
     */
    protected static void sendSms(Activity activity, String phoneNum, String content) {
        if (loggedIn) {
            ShareUtils.getInstance().sendSms(activity, phoneNum, content);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
        }
    }

    /**
     * 获取验证码
     */
    protected static void getVerificationCode(String phoneNum, String phoneType) {
        // No login or init check; the arguments go straight to Api.
        Api.getInstance().getVerificationCode(phoneNum, phoneType);
    }

    /** 渠道 广告初始化接口 */
    protected static void adInit(String network, String placementId) {
        // Only networks "0" and "1" are accepted; any other value, or an empty placementId, just logs.
        if (!TextUtils.isEmpty(network) && !TextUtils.isEmpty(placementId) && (network.equals("0") || network.equals("1"))) {
            FusionUtil.getInstance().adInit(network, placementId);
        } else {
            LogUtils.info("传入的广告位参数异常，请检查");
        }
    }

    /** 渠道 视频广告展示 */
    protected static void showAd(Activity activity, String network, String placementId, String type, String adValue, String currency) {
        if (loggedIn) {
            FusionUtil.getInstance().showAd(activity, network, placementId, type, adValue, currency);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
        }
    }

    /**
     * 选择区服
     */
    protected static void selectServer(String serverId, String serverName, String uid) {
        // Empty fields are only logged; the call is still passed to FusionUtil.
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(serverName) || TextUtils.isEmpty(uid)) {
            LogUtils.info("selectServer接口参数异常,gameServerId:" + serverId+",gameServerName:" +serverName+",uid:" + uid);
        }
        FusionUtil.getInstance().fusionSelectServer(serverId, serverName, uid);
    }

    /**
     * 查询是否存在未上报的google支付订单
     */
    public static void queryGoogleOrders() {
        if (loggedIn) {
            GooglePayUtils.getInstance().queryHistory("");
        } else {
            if (LanteVio.sIResultCheckGoogleOrder != null) {
                LanteVio.sIResultCheckGoogleOrder.onFail(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
            }
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
        }
    }

    /**
     * 上报角色创建
     */
    protected static void createRole(RoleInfo roleInfo) {
        // roleInfo must not be null because its getters are called at once. Failed checks,
        // including a uid of "0", only log, and the role is still reported.
        if (TextUtils.isEmpty(roleInfo.getGameServerId()) || TextUtils.isEmpty(roleInfo.getGameServerName()) ||
                TextUtils.isEmpty(roleInfo.getRoleLev()) ||
                TextUtils.isEmpty(roleInfo.getRoleName()) ||
                TextUtils.isEmpty(roleInfo.getUid()) || TextUtils.isEmpty(roleInfo.getRoleId())
                || roleInfo.getUid().equals("0")) {
            LogUtils.info("createRoleInfo接口参数异常：" + roleInfo.toString());
        }
        FusionUtil.getInstance().fusionCreateRole(roleInfo);
    }

    /**
     * 上报进入游戏
     */
    protected static void enterGame(RoleInfo roleInfo) {
        if (TextUtils.isEmpty(roleInfo.getGameServerId()) || TextUtils.isEmpty(roleInfo.getGameServerName()) ||
                TextUtils.isEmpty(roleInfo.getRoleLev()) ||
                TextUtils.isEmpty(roleInfo.getRoleName()) ||
                TextUtils.isEmpty(roleInfo.getUid()) || TextUtils.isEmpty(roleInfo.getRoleId())
                || roleInfo.getUid().equals("0")) {
            LogUtils.info("enterGame接口参数异常:" + roleInfo.toString());
        }
        FusionUtil.getInstance().fusionEnterGame(roleInfo);
        // commitRoleInfo is called with false, so the server sync runs but fusionSendRoleInfo is
        // not called in addition to fusionEnterGame.
        commitRoleInfo(roleInfo, false);
    }

    /**
     * 事件上报
     */
    protected static void reportAdView(String network, String placementId, String adValue, String currency, String adType) {
        if (loggedIn) {
            AppInfoUtil.reportAdView(network, placementId, adValue, currency, adType);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
        }
    }

    /**
     * 角色信息同步
     * @param notifyFusion 是否调用fusion
     */
    protected static void commitRoleInfo(RoleInfo roleInfo, boolean notifyFusion) {
        // These checks are stricter than in createRole: a value of "0" is also flagged for server
        // id, level and role id. The server name is checked separately below. Both checks only
        // log.
        if (TextUtils.isEmpty(roleInfo.getGameServerId()) || TextUtils.isEmpty(roleInfo.getRoleLev()) ||
                TextUtils.isEmpty(roleInfo.getRoleName()) ||
                TextUtils.isEmpty(roleInfo.getUid()) || TextUtils.isEmpty(roleInfo.getRoleId())
                || roleInfo.getGameServerId().equals("0") || roleInfo.getRoleLev().equals("0") || roleInfo.getUid().equals("0") || roleInfo.getRoleId().equals("0")) {
            LogUtils.info("commitRoleInfo接口参数异常:" + roleInfo.toString());
        }
        if (TextUtils.isEmpty(roleInfo.getGameServerName())) {
            LogUtils.info(SdkConfig.gameId + ",commitRoleInfo缺少区服名称参数！");
        }
        // The role is only sent to the server when logged in; otherwise the call ends with a
        // toast.
        if (loggedIn) {
            // 角色信息提交sendRoleInfo
            RetrofitUtils.getInstance().sendRoleInfo(RequestBuilder.getInstance().buildRoleInfo(roleInfo), new WyObserver<okhttp3.ResponseBody>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(okhttp3.ResponseBody response) {
                    // super.onNext runs first, and the body is then parsed with WyObserver's
                    // getBody.
                    super.onNext(response);
                    try {
                        ResultSendRoleInfoBody body = getBody(ResultSendRoleInfoBody.class);
                        // Only a body with status "ok" triggers the fusion notice and the test
                        // summary. For a role named Ann with id 42 at level 7, testRoleInfo
                        // becomes "name:Ann; id:42; Lev:7".
                        if (body != null && body.getStatus().equals("ok")) {
                            if (notifyFusion) {
                                FusionUtil.getInstance().fusionSendRoleInfo(roleInfo);
                            }
                            if (SdkConfig.runEnv.equals("test")) {
                                SdkConfig.testRoleInfo = "name:" + roleInfo.getRoleName() + "; id:" + roleInfo.getRoleId() + "; Lev:" + roleInfo.getRoleLev();
                            }
                        }
                    } catch (Exception e) {
                        // A parse error is only printed; the caller receives no failure.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
        }
    }

    /** 初始化SDK */
    public static void init(Activity activity) {
        // Passes the context from ResUtils and five empty strings to fusionInit, then the activity
        // to fusionOnCreate. sdkInited is set afterwards regardless of the outcome, and initState
        // is not changed here.
        FusionUtil.getInstance().fusionInit(ResUtils.getContext(), "", "", "", "", "");
        FusionUtil.getInstance().fusionOnCreate(activity);
        sdkInited = true;
    }

    /**
     * 自动弹出popup窗口
     *
     * @param type popup参数uri
     */
    public static void openPopupUri(String type) {
        // Reads popup settings from the uri's query. For example url set, width=300, height=200
        // and shade_close=1 give px=dpToPx(300), py=dpToPx(200), shadeClose true and closeDocker
        // false.
        Uri uri = Uri.parse(type);
        String iframeUrl = UriUtils.getParam(uri, "url");
        String action = UriUtils.getParam(uri, "action");
        String landscape = UriUtils.getParam(uri, "landscape");
        boolean isAlpha = UriUtils.getParam(uri, "is_alpha").equals("1");
        boolean closeClick = UriUtils.getParam(uri, "close_button").equals("1");
        // "close" hides the popup but keeps the instance for reuse.
        if (action.equals("close")) {
            removePopup(false);
        } else {
            int px = 0;
            int py = 0;
            // A non-numeric size throws and skips the rest of this block. If width parses and
            // height does not, px keeps its converted value and py stays 0.
            try {
                if (!TextUtils.isEmpty(UriUtils.getParam(uri, "width"))) {
                    px = Integer.parseInt(UriUtils.getParam(uri, "width"));
                    px = AppInfoUtil.dpToPx(px);
                }
                if (!TextUtils.isEmpty(UriUtils.getParam(uri, "height"))) {
                    py = Integer.parseInt(UriUtils.getParam(uri, "height"));
                    py = AppInfoUtil.dpToPx(py);
                }
            } catch (Exception ex) {
                LogUtils.warn("popup宽度异常，重置为0");
            }
            boolean shadeClose = false;
            if (!TextUtils.isEmpty(UriUtils.getParam(uri, "shade_close"))) {
                shadeClose = UriUtils.getParam(uri, "shade_close").equals("1");
            }
            boolean closeDocker = false;
            if (!TextUtils.isEmpty(UriUtils.getParam(uri, "close_docker"))) {
                closeDocker = UriUtils.getParam(uri, "close_docker").equals("1");
            }
            // With an empty url nothing is shown. Otherwise the float ball sidebar is removed
            // first, the url is formatted, and dockerHandler is passed as true, whereas login's
            // user-info popup passes false.
            if (!TextUtils.isEmpty(iframeUrl)) {
                FloatingMagnetView.removeFloatBallSidebar();
                addPopup(px, py, ResUtils.formatUrl(iframeUrl), shadeClose, isAlpha, closeClick, landscape, closeDocker, true);
            }
        }
    }

    /**
     * No login check here; pay and payAction are the checked entry points.
     */
    protected static void fusionPay(Activity activity, PaymentInfo paymentInfo) {
        Api.getInstance().fusionPay(activity, paymentInfo);
    }

    /**
     * 重新初始化
     */
    protected static void retryInit(Activity activity) {
        gameActivity = activity;
        // Init is rerun only in state 1; in states 0 and 2 the call only logs.
        if (getInitState() == 1) {
            InitUtil.getInstance().onCreate(activity);
        } else {
            LogUtils.info("wait for initialization to complete");
        }
    }

    /**
     * 登出
     */
    protected static void logout() {
        // The toast shows the login-first text unless a logged-in session is actually ended.
        String message = "wy_please_login_first";
        // Logout removes the ball and the test panel; the next login's addFloatBall adds the ball
        // again.
        if (loggedIn) {
            // loggedIn is cleared first, so calls made during the teardown already see the user as
            // logged out.
            loggedIn = false;
            clearLoginInfo();
            WyMqttService.getInstance().disconnect();
            removeFloatBall();
            removeTestFrame();
            message = "wy_please_login_exit";
        }
        ToastUtils.show(ResUtils.getString(ResUtils.getResId(message, "string")));
    }

    /**
     * 切换账号
     */
    protected static void switchAccount() {
        // autoLogin is turned off even when the user is not logged in.
        SdkConfig.autoLogin = false;
        if (loggedIn) {
            loggedIn = false;
            clearLoginInfo();
            WyMqttService.getInstance().disconnect();
            // Channels that are empty or "0", "1" or "2" use the SDK's own login dialog type "1".
            // Any other channel, such as "5", calls the game's onLogout listener and then
            // fusionLogin. The same test decides the exit path.
            if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("0") && !FusionUtil.getInstance().channelNum.equals("1") && !FusionUtil.getInstance().channelNum.equals("2")) {
                if (LanteVio.sSwitchAccountListener != null) {
                    LanteVio.sSwitchAccountListener.onLogout();
                }
                FusionUtil.getInstance().fusionLogin(gameActivity);
            } else {
                openSwitchAccount();
            }
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_please_login_first", "string")));
        }
    }

    protected static void exit(Activity activity) {
        // Channels other than empty, "0", "1" or "2" hand exit to FusionUtil; the rest show the
        // SDK's confirm dialog.
        if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("0") && !FusionUtil.getInstance().channelNum.equals("1") && !FusionUtil.getInstance().channelNum.equals("2")) {
            FusionUtil.getInstance().exitGame(activity);
        } else {
            new CommonDialog(activity, true, ResUtils.getResId("wy_my_dialog", "style"),
                    ResUtils.getString(ResUtils.getResId("wy_are_you_sure_quit_game", "string")), new CommonDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // On confirm the event is always recorded with the current time in
                    // milliseconds. The teardown and killProcess run only when an exit listener is
                    // set; without one, confirm just records and closes the dialog.
                    if (confirm) {
                        AppInfoUtil.recordEvent("", String.valueOf(System.currentTimeMillis()));
                        if (LanteVio.sOnExitListener != null) {
                            LanteVio.sOnExitListener.onExit();
                            //移除悬浮球
                            removeFloatBall();
                            //断开mqtt链接
                            WyMqttService.getInstance().disconnect();
                            WyActivityManager.getInstance().appExit(ResUtils.getContext());
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                    // Reached on cancel, and on confirm when no exit listener is set, because
                    // killProcess ends the process before this line otherwise.
                    dialog.dismiss();
                }
            }).setPositiveButton(ResUtils.getString(ResUtils.getResId("wy_game_confirm", "string")))
                    .setNegativeButton(ResUtils.getString(ResUtils.getResId("wy_game_cancel", "string")))
                    .setTitle(ResUtils.getString(ResUtils.getResId("wy_warm_prompt", "string"))).show();
        }
    }

    /**
     * The exit sequence after the game's onExit: the ball, MQTT and the game's activities.
     */
    public static void exitGame() {
        // The same teardown as the confirm path in exit, but without the onExit call and
        // killProcess.
        removeFloatBall();
        WyMqttService.getInstance().disconnect();
        WyActivityManager.getInstance().appExit(ResUtils.getContext());
    }

    /**
     * Closes the popup that is taking a payment.
     */
    public static void closePayPopup() {
        // Uses removePopup(false), so the popup instance is kept for reuse.
        removePopup(false);
    }

    public static void removeFloatBall() {
        if (floatingBall != null) {
            floatingBall.remove();
            floatingBall = null;
        }
    }

    /**
     * Blanks token, loginData and uid, which mobileBind's checks depend on, then calls
     * FacebookHelper.checkFbLogin.
     */
    private static void clearLoginInfo() {
        SdkConfig.token = "";
        SdkConfig.loginData = "";
        SdkConfig.uid = "";
        FacebookHelper.checkFbLogin();
    }

    public static ICallBack<String>  initCallBack = new ICallBack<String>() {
        @Override
        public void onSuccess(String result) {

            // The state is set to 2 before the replay below, because login only proceeds in state
            // 2; otherwise the replayed login would just queue itself again.
            setInitState(2);
            FusionUtil.getInstance().fusionInitAfterResult();
            if (LanteVio.sIResultInit != null) {
                LanteVio.sIResultInit.onSuccess(result);
            }
            if (!TextUtils.isEmpty(SdkConfig.installReferrerConfig)) {
                FusionUtil.getInstance().fusionGetGoogleInstallReferrer();
            }
            if (!TextUtils.isEmpty(SdkConfig.postInitData)) {
                AppInfoUtil.applyInitData(SdkConfig.postInitData);
            }
            // pendingLogin is cleared even when the replay is skipped, which happens when a login
            // dialog is already open or no activity was saved, so that login is dropped.
            if (pendingLogin) {
                pendingLogin = false;
                if (!LoginViewDialogFrame.isInitialized) {
                    if (gameActivity != null) {
                        LanteVioHandler.login(gameActivity, loginType, loginPhone, loginPassword, loginCode);
                    }
                }
            }
            LogUtils.info("初始化成功:" + SdkConfig.initSuccessInfo);
        }

        @Override
        public void onFail(String msg) {
            // Going back to 0 lets the next login call start init again.
            setInitState(0);
            ToastUtils.showLong(msg);
            LogUtils.info(msg);
            if (LanteVio.sIResultInit != null) {
                LanteVio.sIResultInit.onFail(msg);
            }
        }

    };

    public static ICallBack<LoginInfo> loginCallBack = new ICallBack<LoginInfo>() {
        @Override
        public void onSuccess(LoginInfo loginInfo) {
            // uid, token and loggedIn are set before the game's listener runs, so calls such as
            // pay made from that listener pass their login checks.
            SdkConfig.uid = loginInfo.getUid();
            SdkConfig.token = loginInfo.getToken();
            loggedIn = true;
            addFloatBall();
            FusionUtil.getInstance().fusionLogin();
            // MQTT subscription happens only when SdkConfig.isSubscribe is set, and uses the new
            // uid and token.
            if (SdkConfig.isSubscribe) {
                WyMqttService.subscribe(loginInfo.getUid(), loginInfo.getToken());
            }
            if (LanteVio.sIResultLoginInfo != null) {
                LanteVio.sIResultLoginInfo.onSuccess(loginInfo);
            }
            //记录登录成功次数
            LanteVio.sLoginSuccessTimes++;
            LogUtils.info("登录成功次数: " + LanteVio.sLoginSuccessTimes + "，id:" + loginInfo.getUid());
            // The debug panel appears only in the "test" run environment and when an activity was
            // saved.
            if (gameActivity != null) {
                if (SdkConfig.runEnv.equals("test")) {
                    showTestFrame();
                }
            }
        }

        @Override
        public void onFail(String msg) {
            // Only the flag is reset; uid and token from any earlier session are left as they are.
            loggedIn = false;
            LogUtils.info(msg);
            if (LanteVio.sIResultLoginInfo != null) {
                LanteVio.sIResultLoginInfo.onFail(msg);
            }
        }
    };

    public static ICallBack<String>  payCallBack = new ICallBack<String>() {
        @Override
        public void onSuccess(String result) {
            if (LanteVio.sIResultPay != null) {
                LanteVio.sIResultPay.onSuccess(result);
            }
        }

        @Override
        public void onFail(final String msg) {
            // The error dialog appears only when a listener is set, the message is not the cancel
            // text, an activity is saved and showPayDialog is true. msg must not be null, since
            // equals is called on it.
            if (LanteVio.sIResultPay != null) {
                LanteVio.sIResultPay.onFail(msg);
                if (!msg.equals(ResUtils.getString(ResUtils.getResId("wy_already_cancel_pay", "string"))) && gameActivity != null && showPayDialog) {
                    new CommonDialog(gameActivity, true, ResUtils.getResId("wy_my_dialog", "style"), msg,
                            new CommonDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(ResUtils.getString(ResUtils.getResId("wy_game_confirm", "string")))
                            .setNegativeButton("")
                            .setTitle("").show();
                }
            }
        }
    };

}
