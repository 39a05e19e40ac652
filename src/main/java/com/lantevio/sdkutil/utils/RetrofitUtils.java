/*
 * Sends the SDK's JSON requests through one lazily built Retrofit client with RxJava2. getInstance
 * builds the singleton once, and the base URL is fixed from SdkConfig at that moment. Each request
 * method finds its endpoint with getReqUrl, which tries the SdkConfig value first and then the
 * SpUtils entry under a fixed key. It turns the JSON into bytes with ResponseUtil.toBytes and
 * passes the matching RequestService method both ResponseUtil.encrypt of those bytes and the bytes
 * as a JSON body. Calls run on the io scheduler and report to the caller's Observer on the Android
 * main thread. When no endpoint is found, nothing is sent and a toast or log line is produced
 * instead.
 */
package com.lantevio.sdkutil.utils;

import android.os.Build;
import android.text.TextUtils;

import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.request.RequestService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

public class RetrofitUtils {

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance, not a partly initialised one.
     */
    private static volatile RetrofitUtils sInstance = null;
    private retrofit2.Retrofit mRetrofit;
    private RequestService mService;
    /**
     * Milliseconds, applied alike to the connect, read and write timeouts, so each phase may take
     * up to 8 seconds.
     */
    private static final int TIME_OUT = 8000;
    /**
     * Public and mutable, but it is read only while the constructor runs. The constructor may
     * overwrite it from SdkConfig.baseUrl, and any later change never reaches the Retrofit
     * instance already built.
     */
    public static String BASE_URL = "https://api.sdk-service.example/";
    public static String url = "";

    private String encoderJson(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return "";
        }
    }

    final X509TrustManager trustAllCert = new X509TrustManager() {
        @Override
        public void checkClientTrusted( X509Certificate[] chain, String authType ) throws CertificateException {
        }

        @Override
        public void checkServerTrusted( X509Certificate[] chain, String authType ) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    /**
     * Runs once per process through getInstance. It builds the OkHttpClient with the timeouts,
     * settles BASE_URL, and creates the RequestService proxy that every request method shares.
     * SdkConfig.baseUrl must therefore be set before the first getInstance call to take effect.
     */
    private RetrofitUtils() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        OkHttpClient client = clientBuilder.build();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // the client built here is not the one handed to the request builder below
            OkHttpClient.Builder builder = client.newBuilder();
            builder.sslSocketFactory(new TlsSocketFactory(trustAllCert),
                    trustAllCert);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
            builder.build();
        }
        if (!TextUtils.isEmpty(SdkConfig.baseUrl) && SdkConfig.baseUrl.startsWith("http")) {
            BASE_URL = SdkConfig.baseUrl;
        }
        com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
        // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names, when
        // responses are converted.
        gsonBuilder.setLenient();
        com.google.gson.Gson mGson = gsonBuilder.create();
        mRetrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .build();
        // One proxy serves every endpoint. Each request method except init passes its own resolved
        // URL as the first argument, so requests need not share BASE_URL's host.
        mService = mRetrofit.create(RequestService.class);
    }

    /**
     * The outer null check skips the lock on every call after the first. The inner check, made
     * while holding the class lock, stops two threads that both saw null from each building a
     * client.
     */
    public static RetrofitUtils getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitUtils.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitUtils();
                }
            }
        }
        return sInstance;
    }

    // without a configured url, fall back to the one stored under key
    private String getReqUrl(String key, String defaultUrl) {
        if (TextUtils.isEmpty(defaultUrl)) {
            if (!TextUtils.isEmpty(SpUtils.getInstance().getString(key))) {
                defaultUrl = SpUtils.getInstance().getString(key);
            } else {
                defaultUrl = "";
            }
        }
        return defaultUrl;
    }

    /**
     * Passes no URL to RequestService.init, so nothing here checks an endpoint. No
     * RequestErrorHandler is attached, so a failure reaches the observer's onError directly.
     */
    public void init(String json, Observer<ResponseBody> subscribe) {
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);

        // The same byte array feeds both the encrypt argument and the body, so the encrypted value
        // always matches exactly the bytes sent.
        mService.init(ResponseUtil.encrypt(bBody), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe);
    }

    /**
     * Resolves the endpoint from SdkConfig.redirectUrl or the stored "wyRedirectUrl" entry. Like
     * init, it routes failures straight to onError.
     */
    public void redirectInit(String json, Observer<ResponseBody> subscribe) {
        String reqUrl = getReqUrl("wyRedirectUrl", SdkConfig.redirectUrl);
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.redirectInit(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscribe);
        } else {
            // The observer is never called on this path, so a caller waiting for a callback gets
            // none. The user sees only the localised init parameter error.
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_init_parameter_error", "string")));
        }
    }

    /**
     * type picks the endpoint: "0" guestLoginUrl, "1" loginUrl, "3" mobileLoginUrl, "4"
     * tokenLoginUrl, "6" oneClickLoginUrl, each with its stored key as fallback. Integer.valueOf
     * throws NumberFormatException for a null or non-numeric type before anything is sent. Other
     * numbers, such as "2" or "5", leave reqUrl empty, so only the toast appears.
     */
    public void login(String json, String type, Observer<ResponseBody> subscribe) {
        String reqUrl = "";
        switch (Integer.valueOf(type)) {
            case 0:
                reqUrl = getReqUrl("BaseUrlGuestLogin", SdkConfig.guestLoginUrl);
                break;
            case 1:
                reqUrl = getReqUrl("BaseUrlLogin", SdkConfig.loginUrl);
                break;
            case 3:
                reqUrl = getReqUrl("BaseUrlMobileLogin", SdkConfig.mobileLoginUrl);
                break;
            case 4:
                reqUrl = getReqUrl("BaseUrlTokenLogin", SdkConfig.tokenLoginUrl);
                if (TextUtils.isEmpty(reqUrl) && !TextUtils.isEmpty(getReqUrl("BaseUrlLogin", SdkConfig.loginUrl))) {
                    reqUrl = getReqUrl("BaseUrlLogin", SdkConfig.loginUrl);
                }
                break;
            case 6:
                reqUrl = getReqUrl("BaseUrlOneClickLogin", SdkConfig.oneClickLoginUrl);
                break;
            default:
                break;
        }
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.login(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new RequestErrorHandler())
                    .subscribe(subscribe);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_parameter_error", "string")));
        }
    }

    /**
     * Endpoint comes from SdkConfig.registerUrl or the stored "BaseUrlRegister" entry. An empty
     * result shows the register parameter error and sends nothing.
     */
    public void register(String json, Observer<ResponseBody> subscribe) {
        String reqUrl = getReqUrl("BaseUrlRegister", SdkConfig.registerUrl);
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.register(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new RequestErrorHandler())
                    .subscribe(subscribe);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_register_fail_parameter_error", "string")));
        }
    }

    /**
     * Endpoint comes from SdkConfig.smsCodeUrl or the stored "BaseUrlSmscode" entry. Each call
     * sends a fresh request, and nothing here limits how often it is called.
     */
    public void getVerificationCode(String json, Observer<ResponseBody> subscribe) {
        String reqUrl = getReqUrl("BaseUrlSmscode", SdkConfig.smsCodeUrl);
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.getVerificationCode(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new RequestErrorHandler())
                    .subscribe(subscribe);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_get_code_parameter_error", "string")));
        }
    }

    /**
     * Endpoint comes from SdkConfig.changePasswordUrl or the stored "BaseUrlChangePassword" entry.
     * An empty result shows the change-password parameter error.
     */
    public void changePwd(String json, Observer<ResponseBody> subscribe) {
        String reqUrl = getReqUrl("BaseUrlChangePassword", SdkConfig.changePasswordUrl);
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.recoverPwd(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new RequestErrorHandler())
                    .subscribe(subscribe);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_change_pwd_parameter_error", "string")));
        }
    }

    /**
     * Endpoint comes from SdkConfig.resetPasswordUrl or the stored "BaseUrlResetPassword" entry.
     * An empty result shows the reset-password parameter error.
     */
    public void recoverPwd(String json, Observer<ResponseBody> subscribe) {
        String reqUrl = getReqUrl("BaseUrlResetPassword", SdkConfig.resetPasswordUrl);
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.recoverPwd(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new RequestErrorHandler())
                    .subscribe(subscribe);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_reset_pwd_parameter_error", "string")));
        }
    }

    /**
     * Endpoint comes from SdkConfig.bindPhoneUrl or the stored "BaseUrlBindPhone" entry, with the
     * usual toast when neither is set.
     */
    public void bindPhone(String json, Observer<ResponseBody> subscribe) {
        String reqUrl = getReqUrl("BaseUrlBindPhone", SdkConfig.bindPhoneUrl);
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.bindPhone(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new RequestErrorHandler())
                    .subscribe(subscribe);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_bind_phone_parameter_error", "string")));
        }
    }

    /**
     * Endpoint comes from SdkConfig.realNameUrl or the stored "BaseUrlRealName" entry, with the
     * usual toast when neither is set.
     */
    public void realName(String json, Observer<ResponseBody> subscribe) {
        String reqUrl = getReqUrl("BaseUrlRealName", SdkConfig.realNameUrl);
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {

            mService.realName(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new RequestErrorHandler())
                    .subscribe(subscribe);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_real_name_parameter_error", "string")));

        }
    }

    /**
     * Endpoint comes from SdkConfig.createOrderUrl or the stored "BaseUrlCreateOrder" entry.
     * Failures pass through RequestErrorHandler like the login calls.
     */
    public void createOrder(String json, Observer<ResponseBody> subscribe) {
        String reqUrl = getReqUrl("BaseUrlCreateOrder", SdkConfig.createOrderUrl);
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.createOrder(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new RequestErrorHandler())
                    .subscribe(subscribe);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_create_order_parameter_error", "string")));
        }
    }

    /**
     * No RequestErrorHandler is attached, unlike createOrder, so a failed order check reaches the
     * observer's onError directly.
     */
    public void checkOrderState(String json, Observer<ResponseBody> subscribe) {
        String reqUrl = getReqUrl("BaseUrlCheckOrder", SdkConfig.checkOrderUrl);
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.checkOrderState(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscribe);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_check_order_fail_parameter_error", "string")));
        }
    }

    /**
     * The only call that sends the JSON string as it is, with no encrypt argument.
     * RequestBody.create with a String encodes it in the media type's charset, here UTF-8. The
     * endpoint comes from googlePayNotifyUrl or "BaseUrlGooglePayNotify".
     */
    public void fusionCheckOrder(String json, Observer<ResponseBody> subscribe) {
        String reqUrl = getReqUrl("BaseUrlGooglePayNotify", SdkConfig.googlePayNotifyUrl);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.serverNotifyCheckOrder(reqUrl, body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new RequestErrorHandler())
                    .subscribe(subscribe);
        } else {
            ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_check_pay_notify_fail_parameter_error", "string")));
        }
    }

    /**
     * From this method on, a missing endpoint is only logged and never shown to the user; the
     * observer is still not called. Endpoint comes from SdkConfig.boostUrl or the stored
     * "BaseUrlBoost" entry.
     */
    public void boostSend(String json, Observer<ResponseBody> subscribe) {
        String reqUrl = getReqUrl("BaseUrlBoost", SdkConfig.boostUrl);
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.boostSend(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new RequestErrorHandler())
                    .subscribe(subscribe);
        } else {
            LogUtils.error("boostSend error");
        }
    }

    /**
     * Endpoint comes from SdkConfig.adjustReportUrl or the stored "BaseUrlAdjustReport" entry.
     */
    public void adjustReport(String json, Observer<ResponseBody> subscribe) {
        String reqUrl = getReqUrl("BaseUrlAdjustReport", SdkConfig.adjustReportUrl);
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.adjustReport(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new RequestErrorHandler())
                    .subscribe(subscribe);
        } else {
            LogUtils.error("boostSend error");
        }
    }

    /**
     * Endpoint comes from SdkConfig.subscribeUrl or the stored "BaseUrlSubscribe" entry. The
     * method name matches the Observer parameter's name but is an ordinary request.
     */
    public void subscribe(String json, Observer<ResponseBody> subscribe) {
        String reqUrl = getReqUrl("BaseUrlSubscribe", SdkConfig.subscribeUrl);
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.subscribe(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new RequestErrorHandler())
                    .subscribe(subscribe);
        } else {
            LogUtils.error("subscribe error");
        }
    }

    /**
     * Endpoint comes from SdkConfig.sendRoleInfoUrl or the stored "BaseUrlSendRoleInfo" entry. An
     * empty result only writes an error log.
     */
    public void sendRoleInfo(String json, Observer<ResponseBody> subscribe) {
        String reqUrl = getReqUrl("BaseUrlSendRoleInfo", SdkConfig.sendRoleInfoUrl);
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.sendRoleInfo(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new RequestErrorHandler())
                    .subscribe(subscribe);
        } else {
            LogUtils.error("上报角色信息参数异常");
        }
    }

    /**
     * The caller supplies the endpoint, so getReqUrl's SdkConfig and stored fallbacks never apply.
     * A null or empty reqUrl just logs.
     */
    public void sendAplist(String reqUrl, String json, Observer<ResponseBody> subscribe) {
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.sendAplist(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new RequestErrorHandler())
                    .subscribe(subscribe);
        } else {
            LogUtils.error("send apl error");
        }
    }

    /**
     * Endpoint comes from SdkConfig.adViewUrl or the stored "BaseUrlAdView" entry.
     */
    public void adView(String json, Observer<ResponseBody> subscribe) {
        String reqUrl = getReqUrl("BaseUrlAdView", SdkConfig.adViewUrl);
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.adView(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new RequestErrorHandler())
                    .subscribe(subscribe);
        } else {
            LogUtils.error("adView error");
        }
    }

    /**
     * Endpoint comes from SdkConfig.fbBindUrl or the stored "BaseUrlFbBind" entry.
     */
    public void fbBind(String json, Observer<ResponseBody> subscribe) {
        String reqUrl = getReqUrl("BaseUrlFbBind", SdkConfig.fbBindUrl);
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.fbBind(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new RequestErrorHandler())
                    .subscribe(subscribe);
        } else {
            LogUtils.error("fbBind error");
        }
    }

    /**
     * Endpoint comes from SdkConfig.installReferrerUrl or the stored "BaseUrlInstallReferrer"
     * entry.
     */
    public void installReferrer(String json, Observer<ResponseBody> subscribe) {
        String reqUrl = getReqUrl("BaseUrlInstallReferrer", SdkConfig.installReferrerUrl);
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.installReferrer(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new RequestErrorHandler())
                    .subscribe(subscribe);
        } else {
            LogUtils.error("installReferrer error");
        }
    }

    /**
     * Endpoint comes from SdkConfig.openCloseAppUrl or the stored "BaseUrlOpenCloseApp" entry.
     * Like the other report calls, it only logs when unset.
     */
    public void openCloseApp(String json, Observer<ResponseBody> subscribe) {
        String reqUrl = getReqUrl("BaseUrlOpenCloseApp", SdkConfig.openCloseAppUrl);
        byte[] bBody = ResponseUtil.toBytes(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bBody);
        if (!TextUtils.isEmpty(reqUrl)) {
            mService.openCloseApp(reqUrl, ResponseUtil.encrypt(bBody), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new RequestErrorHandler())
                    .subscribe(subscribe);
        } else {
            LogUtils.error("openClose error");
        }
    }

}
