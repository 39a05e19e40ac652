/*
 * Hosts SDK web pages in a WebView with JavaScript on, and turns links that match configured
 * string resources into native SDK actions instead of page loads. setupWebView, run from both
 * constructors, sets focus, settings, a touch listener and two clients. The WebViewClient shows
 * one shared progress dialog from page start to page finish. It then routes each clicked URL
 * through an ordered chain of equality and prefix checks, where the first match wins. Only plain
 * http and https links are left for the WebView to load; any other scheme is consumed and dropped.
 */
package com.lantevio.sdkutil.view;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lantevio.sdkutil.ball.FloatingMagnetView;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.download.DownloadService;
import com.lantevio.sdkutil.result.SwitchAccountListener;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.UriUtils;
import com.lantevio.sdkutil.utils.ResUtils;

public class CustomWebview extends WebView {
	Context mContext;
	CustomMyDialog mDialog;
	String loadUrl;
	public CustomWebview(Context context) {
		super(context);
		mContext = context;
		setupWebView();
	}

	public CustomWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setupWebView();
	}

	/**
	 * Reporting itself as a text editor, together with the focus requests below, lets the soft
	 * keyboard open for inputs inside the page.
	 */
	public boolean onCheckIsTextEditor() {
		return true;
	}
	
	/**
	 * Reloads whatever URL is held in the loadUrl field; the wy_return_game link calls this.
	 */
	public void refreshWebView(){
		loadUrl(loadUrl);
	}

	/**
	 * Sets up the view and always returns true; it runs once per constructor before any page
	 * loads.
	 */
	boolean setupWebView() {
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus(View.FOCUS_DOWN);
		WebSettings webSetting = getSettings();
		webSetting.setSavePassword(false);
		webSetting.setSaveFormData(false);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportZoom(false);
		webSetting.setUseWideViewPort(true);
		// Requesting focus on both press and release keeps page inputs editable after focus has
		// moved elsewhere; returning false still lets the WebView handle the touch itself.
		setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN
						|| action == MotionEvent.ACTION_UP) {
					if (!v.hasFocus()) {
						v.requestFocus();
					}
				}
				return false;
			}
		});
		setWebViewClient(new WebViewClient() {
			// One dialog is created with the client and reused for every page: each onPageStarted
			// shows it again and each onPageFinished cancels it.
			ProgressDialog dialog = new ProgressDialog(mContext);

			public void onPageFinished(WebView view, String url) {
				if (dialog != null) {
					dialog.cancel();
				}
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				if (dialog != null) {
					dialog.setMessage("Loading...");
					dialog.setIndeterminate(true);
					dialog.setCancelable(true);
					dialog.show();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(mContext, "Oh no! " + description,
						Toast.LENGTH_SHORT).show();
			}

			// Returning true keeps the WebView from loading the URL. The checks run in order and
			// the first match wins, so a new prefix must come before any broader prefix that also
			// matches it.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.equals(ResUtils.getString(ResUtils.getResId(
						"wy_switch_account_url", "string")))) {
					// Both buttons only dismiss. With back press blocked and outside touches
					// ignored, pressing one of them is the only way to close the dialog.
					mDialog = new CustomMyDialog(
							2,
							ResUtils.getContext(),
							ResUtils.getString(ResUtils.getResId(
									"wy_is_switch_account", "string")),
							ResUtils.getString(ResUtils.getResId(
									"wy_switch_account_hint", "string")),
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									mDialog.dismiss();
								}
							}, new OnClickListener() {

								@Override
								public void onClick(View v) {
									mDialog.dismiss();
								}
							}, null, ResUtils.getString(ResUtils.getResId(
									"wy_game_confirm", "string")),
							ResUtils.getString(ResUtils.getResId(
									"wy_game_cancel", "string")), "");
					mDialog.setCannotBackPress();
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();

					return true;
				} else if (url.equals(ResUtils.getString(ResUtils.getResId(
						"wy_re_login_url", "string")))) {
					// The listener hears about the logout before switchAccount runs, and only if
					// one has been registered.
					if(LanteVio.sSwitchAccountListener!=null){
						LanteVio.sSwitchAccountListener.onLogout();
					}
					LanteVio.switchAccount();
					return true;
				} else if (url.startsWith(ResUtils.getString(ResUtils.getResId(
						"wy_bind_phone_url", "string")))) {
					FloatingMagnetView.hideFloatBallSidebar();
					LanteVioHandler.openBindPhone();
					return true;
				} else if (url.startsWith(ResUtils.getString(ResUtils.getResId(
						"wy_change_password_url", "string")))) {
					FloatingMagnetView.hideFloatBallSidebar();
					LanteVioHandler.openChangePassword();
					return true;
				} else if (url.startsWith(ResUtils.getString(ResUtils.getResId(
						"wy_call_phone_url", "string")))) {
					// The phone number is whatever follows the prefix: with an 8-character prefix
					// and a 12-character URL, the last 4 characters are dialled.
					String phone = url.substring(ResUtils.getString(ResUtils
							.getResId("wy_call_phone_url", "string")).length());
					ResUtils.callPhone(phone);
					return true;
				} else if (url.startsWith(ResUtils.getString(ResUtils.getResId(
						"wy_open_other_url", "string")))) {
					// The whole URL is decoded before the prefix is cut off, so the prefix length
					// is only right if the prefix reads the same after decoding.
					String currentUrl = ResUtils.decodeUrl(url);
					String endUrl = currentUrl.substring(ResUtils.getString(
							ResUtils.getResId("wy_open_other_url", "string"))
							.length());
					// Any ".apk" in the decoded URL, not just at its end, sends the target to
					// DownloadService under the configured extra key; every other target opens in
					// an outside app.
					if (currentUrl.contains(".apk")) {
						// it is download
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setComponent(new ComponentName(ResUtils
								.getContext().getPackageName(),
								DownloadService.class.getName()));
						intent.putExtra(ResUtils.getString(ResUtils.getResId(
								"wy_key_download_url", "string")), endUrl);
						ResUtils.getContext().startService(intent);
					} else {
						// it is other
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(endUrl));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						// NEW_TASK is needed because the context from ResUtils may not be an
						// Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							ResUtils.getContext().startActivity(intent);
						} catch (ActivityNotFoundException e) {
							ToastUtils.showLong(ResUtils.getString(ResUtils.getResId("wy_check_client_install", "string")));
						}
					}
					return true;
				} else if (url.equals(ResUtils.getString(ResUtils.getResId(
						"wy_app_back", "string")))
						|| url.equals(ResUtils.getString(ResUtils.getResId(
								"wy_app_close", "string")))) {
					FloatingMagnetView.removeFloatBallSidebar();
					return true;

				} else if (url.startsWith(ResUtils.getString(ResUtils.getResId(
						"wy_copy_text", "string")))) {
					try {
						ClipboardManager cm = (ClipboardManager) ResUtils
								.getContext().getSystemService(
										Context.CLIPBOARD_SERVICE);
						// Here the prefix is cut off before decoding, the reverse of the
						// open-other branch. Any failure is only logged, and the link is still
						// consumed.
						ClipData mClipData = ClipData.newPlainText(
								"Label",
								ResUtils.decodeUrl(url
										.substring(ResUtils.getString(
												ResUtils.getResId("wy_copy_text",
														"string")).length())));
						cm.setPrimaryClip(mClipData);
						ToastUtils.showToast(ResUtils.getString(ResUtils.getResId("wy_copy_success", "string")));
					} catch (Exception e) {
						LogUtils.logError("copy text error");
					}
					return true;
				} else if (url.startsWith("mqqwpa:")
						|| url.startsWith("mqqapi:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ResUtils.getContext().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						ToastUtils.showLong(ResUtils.getString(ResUtils.getResId("wy_check_client_install", "string")));
					}
					return true;
				} else if (url.startsWith(ResUtils.getString(
						ResUtils.getResId("wy_return_game", "string")))) {
					refreshWebView();
					return true;
				} else if (url.startsWith(ResUtils.getString(ResUtils.getResId(
						"wy_click_popup_web_view", "string")))) {
					LanteVioHandler.openPopupUri(url);
					return true;
				} else if (url.startsWith(ResUtils.getString(ResUtils.getResId(
						"wy_click_open_center", "string")))) {
					// Only the decoded "url" query parameter goes to the float ball sidebar; when
					// it is missing or empty nothing happens, but the link is still consumed.
					String schemeUrl = UriUtils.getQueryParameter(
							Uri.parse(url), "url");

					if (!TextUtils.isEmpty(schemeUrl)) {
						schemeUrl = ResUtils.decodeUrl(schemeUrl);
						FloatingMagnetView.initFloatBallSidebar(schemeUrl);
					}

					return true;
				} else if (url.startsWith("http://")
						|| url.startsWith("https://")) {
					// This defers to the default WebViewClient behaviour, which lets the WebView
					// load the page itself.
					return super.shouldOverrideUrlLoading(view, url);
				} else {
					// Every other scheme is swallowed, so it neither loads nor opens an app.
					return true;
				}

			}
		});
		setWebChromeClient(new WebChromeClient() {
			// The alert text is only printed to standard output. Confirming at once means no
			// dialog appears and the page script continues as if the user pressed OK.
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				System.out.println("+-------------------------------");
				System.out.println("|" + "WebChromeClient onJsAlert    "
						+ message);
				System.out.println("+-------------------------------");
				result.confirm();
				return true;
			}

			public void onProgressChanged(WebView view, int newProgress) {
			}

		});

		return true;
	}
}
