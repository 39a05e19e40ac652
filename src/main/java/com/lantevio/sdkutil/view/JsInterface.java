/*
 * Exposes SDK session data and native share, social and SMS actions to page JavaScript through
 * @JavascriptInterface methods. The getters read static SdkConfig fields. The action methods hand
 * the stored Activity to LanteVio, Api or FacebookHelper and do nothing when that Activity is
 * null. getInformation builds an HTML fragment for display. lineShare opens the LINE app by URI,
 * or shows a failure toast when it can't.
 */
package com.lantevio.sdkutil.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.ball.FloatBallSidebarFrameLayout;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.fusion.Api;
import com.lantevio.sdkutil.fusion.FacebookHelper;
import com.lantevio.sdkutil.utils.PackageUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ResUtils;

import java.net.URLEncoder;

public class JsInterface {
    private Activity activity;

    public JsInterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取路径
     */
    @JavascriptInterface
    public String getApiUrl() {
        // An empty string is returned instead of null, so scripts never receive null for the API
        // URL; getToken does the same.
        String apiUrl = "";
        if (!TextUtils.isEmpty(SdkConfig.apiUrl)) {
            apiUrl = SdkConfig.apiUrl;
        }
        return apiUrl;
    }

    /**
     * 获取token
     */
    @JavascriptInterface
    public String getToken() {
        String token = "";
        if (!TextUtils.isEmpty(SdkConfig.token)) {
            token = SdkConfig.token;
        }
        return token;
    }

    /**
     * 获取uid
     */
    @JavascriptInterface
    public String getUid() {
        // Unlike the two getters above, this returns the field as it is, so a script may receive
        // null.
        return SdkConfig.uid;
    }

    /**
     * 获取sdk版本号
     */
    @JavascriptInterface
    public String getVersionCode() {
        return SdkConfig.sdkVersion;
    }

    /**
     * facebook分享
     */
    @JavascriptInterface
    public void facebookShare(String url, String title, String desc) {
        if (activity != null) {
            // The callback manager is stored in the static field before the share dialog opens, so
            // it already holds the manager created for this share.
            FloatBallSidebarFrameLayout.callbackManager = FacebookHelper.initCallbackManager(activity);
            FacebookHelper.showLinkFacebook(activity, desc, url, title);
        }
    }

    /**
     * facebook关注公众号
     */
    @JavascriptInterface
    public void facebookSub(String id) {
        if (activity != null) {
            LanteVio.facebookPage(activity, id);
        }
    }


    /**
     * facebook 绑定
     */
    @JavascriptInterface
    public void facebookBind() {
        if (activity != null) {
            Api.getInstance().fbBind(activity);
        }
    }


    /**
     * facebook 邀请
     */
    @JavascriptInterface
    public void facebookInvite() {
        if (activity != null) {
            Api.getInstance().fbInvite(activity);
        }
    }

    /**
     * 发送短信的接口
     *
     * @param phone
     * @param content
     */
    @JavascriptInterface
    public void sendSms(String phone, String content) {
        if (activity != null) {
            LanteVio.sendSms(activity, phone, content);
        }
    }

    /**
     * 系统分享的接口
     *
     * @param title
     * @param content
     */
    @JavascriptInterface
    public void sendSystem(String title, String content) {
        if (activity != null) {
            LanteVio.sendSystem(activity, title, content);
        }
    }

    /**
     * 跳转到服务
     */
    @JavascriptInterface
    public void getServices() {
        // Nothing happens when no services URL is configured.
        if (!TextUtils.isEmpty(SdkConfig.services)) {
            ResUtils.openUrl(SdkConfig.services);
        }
    }

    /**
     * 获取sdk版本信息
     */
    @JavascriptInterface
    public String getInformation() {
        // Returns one label and value per line, split by HTML line breaks. The label packageId
        // appears twice: first with the configured value, last with the host app's package name.
        StringBuilder sb = new StringBuilder();
        sb.append("server_version：");
        sb.append(SdkConfig.serverVersion);
        sb.append("<br>");
        sb.append("run_env：");
        sb.append(SdkConfig.runEnv);
        sb.append("<br>");
        sb.append("product_id：");
        sb.append(SdkConfig.productId);
        sb.append("<br>");
        sb.append("versionId：");
        sb.append(SdkConfig.versionId);
        sb.append("<br>");
        sb.append("packageId：");
        sb.append(SdkConfig.packageId);
        sb.append("<br>");
        sb.append("campaignId：");
        sb.append(SdkConfig.campaignId);
        sb.append("<br>");
        sb.append("wySdkVersion：");
        sb.append(SdkConfig.sdkVersion);
        sb.append("<br>");
        sb.append("packageId：");
        sb.append(ResUtils.getContext().getPackageName());
        return sb.toString();
    }

    @JavascriptInterface
    public void lineShare(String title, String summary, String content, String path) {
        if (activity != null) {
            String linePackage = "jp.naver.line.android";
            if (PackageUtils.isPackageInstalled(activity, linePackage)) {
                try {
                    // Empty content returns silently without the failure toast; the toast appears
                    // only when LINE is missing or the launch throws.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    Uri uri = Uri.parse("line://msg/" + "text/" + (TextUtils.isEmpty(title) ? URLEncoder.encode(content, "UTF-8") : URLEncoder.encode(title + "\n" + content, "UTF-8")));
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return;
                } catch (Exception e) {
                }
            }
            ToastUtils.showToast(ResUtils.getString(ResUtils.getResId("wy_line_share_fail", "string")));
        }
    }

}
