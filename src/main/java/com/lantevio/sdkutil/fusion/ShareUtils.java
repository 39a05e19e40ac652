/*
 * Gathers the SDK's outward sharing actions behind a lazily created singleton. These are the
 * Facebook invite, page and share through FacebookHelper, SMS through the system composer, and
 * plain-text sharing to one of three apps chosen by a scene code. Each method builds an intent or
 * dialog from the caller's Activity. Missing apps and caught failures end in a toast from the
 * wy_check_client_install string instead of an exception, and the singleton keeps no state between
 * calls.
 */
package com.lantevio.sdkutil.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.ball.FloatBallSidebarFrameLayout;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.PackageUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ResUtils;

/**
 * 分享
 */
public class ShareUtils
{

    private static volatile ShareUtils sInstance;

    public static ShareUtils getInstance()
    {
        if (sInstance == null)
        {
            synchronized (ShareUtils.class)
            {
                if (sInstance == null)
                {
                    sInstance = new ShareUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns true only when the package manager finds the package; a missing package is logged
     * and gives false.
     */
    public static synchronized boolean isContainPackName(Context context, String packageName)
    {
        boolean installed = false;
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null)
            {
                installed = true;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return installed;
    }

    public void facebookInvite(Activity activity) {
        if (activity != null) {
            // initCallbackManager runs first, so showInvite always registers on a fresh manager.
            FacebookHelper.initCallbackManager(activity);
            FacebookHelper.showInvite(activity);
        }
    }

    /**
     * An empty pageValue falls back to SdkConfig.facebookPageUrl, and with both empty nothing
     * happens. FacebookHelper decides whether the Uri opens the Facebook app or the browser.
     */
    public void facebookPage(Activity activity, String pageValue) {
        String url = pageValue;
        if (TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(SdkConfig.facebookPageUrl)) {
                return;
            } else {
                url = SdkConfig.facebookPageUrl;
            }
        }
        if (activity != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(FacebookHelper.getFacebookPageURL(activity, url)));
            activity.startActivity(intent);
        }
    }

    public void facebookShare(Activity activity, String quote, String url, String imgUrl) {
        if (activity != null) {
            // The manager created here is the one showLinkFacebook registers with, since
            // mCallbackManager is then no longer null; the same object is also stored on
            // FloatBallSidebarFrameLayout.
            CallbackManager callbackManager = FacebookHelper.initCallbackManager(activity);
            FloatBallSidebarFrameLayout.callbackManager = callbackManager;
            FacebookHelper.showLinkFacebook(activity, quote, url, imgUrl);
        }
    }

    public void sendSms(Activity activity, String phoneNumber, String content) {
        boolean isContainPhone = false;
        // The number is used only if PhoneNumberUtils accepts it as a global number. Otherwise the
        // composer opens with no recipient: "abc" or an empty string gives plain smsto:.
        if (!TextUtils.isEmpty(phoneNumber)) {
            isContainPhone = PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber);
        }
        if (isContainPhone){
            try{
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:" + phoneNumber));
                sendIntent.putExtra("sms_body", content);
                activity.startActivity(sendIntent);
            } catch (Exception e){
                // Reached when the composer cannot be started, such as when no app handles smsto.
                ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_check_client_install", "string")));
                LogUtils.info("send msg error");
            }
        }else {
            try{
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:"));
                sendIntent.putExtra("sms_body", content);
                activity.startActivity(sendIntent);
            }catch (Exception e){
                ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_check_client_install", "string")));
                LogUtils.info("send sms error");
            }
        }
    }

    /**
     * 调用系统分享到指定应用
     * 0 facebook
     * 1 messenger
     * 2 Instagram
     */
    public void systemShare(Activity activity, String scene, String content) {
        String shareAppPackName = "";
        // "0", "1" and "2" map to the Facebook, Messenger and Instagram packages; any other scene
        // leaves the name empty and ends in the not-installed toast.
        switch (scene) {
            case "0":
                shareAppPackName = "com.facebook.katana";
                break;
            case "1":
                shareAppPackName = "com.facebook.orca";
                break;
            case "2":
                shareAppPackName = "com.instagram.android";
                break;
        }
        if (!TextUtils.isEmpty(shareAppPackName) && PackageUtils.isPackageInstalled(activity, shareAppPackName)) {
            try {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, content);
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setPackage limits the send intent to activities of that one app.
                share.setPackage(shareAppPackName);
                activity.startActivity(share);
            } catch (Exception e) {
                ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_check_client_install", "string")));
                LogUtils.info("system share error");
            }
        } else {
            LogUtils.info("system share error no app");
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_check_client_install", "string")));
        }

    }

}
