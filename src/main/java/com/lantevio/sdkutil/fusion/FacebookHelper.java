/*
 * Wraps the Facebook SDK for the player-finder invite dialog, link or photo sharing, page links
 * and logout. initCallbackManager initializes the SDK when needed and stores a new CallbackManager
 * in the static mCallbackManager. showInvite and showLinkFacebook create a manager only if none
 * exists, then register their dialog callbacks on it under facebookShareRequestCode. Results go to
 * the static listeners LanteVio.sIResultFbInvite and LanteVio.sIResultFbShare when they are set,
 * using localized strings looked up by resource name. isFirstInviteFailure is shared for the whole
 * process.
 */
package com.lantevio.sdkutil.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.result.IResult;
import com.lantevio.sdkutil.utils.BitmapUtils;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ResUtils;

public class FacebookHelper {
    /**
     * Request code both dialogs register under; activity results carrying it have to reach
     * mCallbackManager for the callbacks below to run.
     */
    public static int facebookShareRequestCode = 99;
    public static CallbackManager mCallbackManager;
    /**
     * Cleared after the first failed invite dialog, so the fallback in showInvite runs at most
     * once per process.
     */
    private static boolean isFirstInviteFailure = true;

    /**
     * Logs the user out whenever a current access token exists; with no token it does nothing.
     */
    public static void checkFbLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * 获取Facebook Url(不管是否安装了facebook app)，可以分2种支持方式：
     * 1.facebook app : 使用scheme来访问
     * 2.web ： 直接使用url
     */
    public static String getFacebookPageURL(Context context, String pageUrl) {
        // The result depends only on whether the package com.facebook.katana is installed and on
        // its versionCode; pageUrl is used only in the newer-app and not-installed branches.
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo("com.facebook.katana", 0);
            // Facebook当前版本是否支持Uri访问
            if (info.versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + pageUrl;
            }
            // 版本较低，使用page scheme
            else {
                return "fb://page/facebookPageId ";
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 没有安装 Facebook app，使用url的方式，会跳转到浏览器
            return pageUrl;
        }
    }

    public static CallbackManager initCallbackManager(Activity activity) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity);
        }
        // A new manager replaces the stored one on every call, so callbacks registered on an older
        // manager are no longer reached through mCallbackManager.
        mCallbackManager = CallbackManager.Factory.create();
        return mCallbackManager;
    }

    public static void showInvite(final Activity activity) {
        if (mCallbackManager == null) {
            initCallbackManager(activity);
        }
        // The dialog callbacks report to the invite listener: closing the dialog counts as
        // success, while cancel and error count as failure, and the error text carries the
        // exception.
        final FriendFinderDialog dialog = new FriendFinderDialog(activity);
        dialog.registerCallback(mCallbackManager, new FacebookCallback<FriendFinderDialog.Result>() {
            @Override
            public void onSuccess(FriendFinderDialog.Result result) {
                LogUtils.debug("Player Finder Dialog closed");
                IResult<String> iResultFbInvite = LanteVio.sIResultFbInvite;
                if (iResultFbInvite != null) {
                    iResultFbInvite.onSuccess(ResUtils.getString(ResUtils.getResId("wy_fb_share_success", "string")));
                }
            }

            @Override
            public void onCancel() {
                LogUtils.debug("Player Finder Dialog onCancel");
                IResult<String> iResultFbInvite = LanteVio.sIResultFbInvite;
                if (iResultFbInvite != null) {
                    iResultFbInvite.onFail(ResUtils.getString(ResUtils.getResId("wy_fb_share_cancel", "string")));
                }
            }

            @Override
            public void onError(FacebookException e) {
                LogUtils.debug(e.toString());
                IResult iResult = LanteVio.sIResultFbInvite;
                if (iResult != null) {
                    iResult.onFail(ResUtils.getString(ResUtils.getResId("wy_fb_share_error", "string")) + ",msg:" + e);
                }
            }

        }, facebookShareRequestCode);

        // If show throws, the first failure falls back to Api.fbInvite and sends no result; every
        // later failure goes to the invite listener instead.
        try {
            dialog.show();
        } catch (Exception e) {
            // 弹窗失败时，首次改用接口邀请
            if (isFirstInviteFailure) {
                Api.getInstance().fbInvite(activity);
                isFirstInviteFailure = false;
            } else if (LanteVio.sIResultFbInvite != null) {
                LanteVio.sIResultFbInvite.onFail(ResUtils.getString(ResUtils.getResId("wy_fb_share_error", "string")) + ",msg:" + e);
            }
        }
    }

    /**
     * 分享链接到Facebook
     */
    public static void showLinkFacebook(final Activity activity, String quote, String contentUrl, final String imgUrl) {
        // Same lazy setup as showInvite; each callback below both notifies the share listener and
        // shows a toast with the same text.
        if (mCallbackManager == null) {
            initCallbackManager(activity);
        }
        final ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                IResult<String> iResultFbShare = LanteVio.sIResultFbShare;
                if (iResultFbShare != null) {
                    iResultFbShare.onSuccess(ResUtils.getString(ResUtils.getResId("wy_fb_share_success", "string")));
                }
                ToastUtils.showMessage(ResUtils.getString(ResUtils.getResId("wy_fb_share_success", "string")));
            }

            @Override
            public void onCancel() {
                IResult<String> iResultFbShare = LanteVio.sIResultFbShare;
                if (iResultFbShare != null) {
                    iResultFbShare.onFail(ResUtils.getString(ResUtils.getResId("wy_fb_share_cancel", "string")));
                }
                ToastUtils.showMessage(ResUtils.getString(ResUtils.getResId("wy_fb_share_cancel", "string")));
            }

            @Override
            public void onError(FacebookException error) {
                IResult iResult = LanteVio.sIResultFbShare;
                if (iResult != null) {
                    iResult.onFail(ResUtils.getString(ResUtils.getResId("wy_fb_share_error", "string")) + ",error:" + error);
                }
                ToastUtils.showMessage(ResUtils.getString(ResUtils.getResId("wy_fb_share_error", "string")) + ",error:" + error);
            }
        }, facebookShareRequestCode);

        // A non-empty contentUrl wins: it becomes a link share, with the quote added only when it
        // is not empty. imgUrl is used only when contentUrl is empty, and with both empty nothing
        // is shown and no callback fires.
        ShareLinkContent shareLinkContent = null;
        if (!TextUtils.isEmpty(contentUrl)) {
            if (!TextUtils.isEmpty(quote)) {
                ShareContent.Builder builder = new ShareLinkContent.Builder().setQuote(quote);
                shareLinkContent = ((ShareLinkContent.Builder) builder.setContentUrl(Uri.parse(contentUrl))).build();
            } else if (TextUtils.isEmpty(quote)) {
                ShareContent.Builder builder = new ShareLinkContent.Builder();
                shareLinkContent = ((ShareLinkContent.Builder) builder.setContentUrl(Uri.parse(contentUrl))).build();
            }
        } else if (!TextUtils.isEmpty(imgUrl)) {
            // The bitmap is loaded on a new thread, and the dialog is shown from that thread
            // rather than from the caller's.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap image = BitmapUtils.loadBitmap(imgUrl);
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
                    SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                }
            }).start();
        }

        // Stays null in the image case, which shows its own dialog on the worker thread.
        if (shareLinkContent != null) {
            shareDialog.show(shareLinkContent, ShareDialog.Mode.AUTOMATIC);
        }
    }
}
