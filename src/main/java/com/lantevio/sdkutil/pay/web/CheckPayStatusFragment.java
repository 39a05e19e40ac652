/*
 * Confirms a web payment after the player returns, using the order id passed in the fragment
 * arguments. Tapping complete starts a visible countdown and, when an order id exists, a 2 s
 * Timer. Each timer tick goes through a main-thread Handler to PollCallback, which calls
 * queryOrderStatus with a PollResultCallback. That callback either sets paySuccess and calls
 * finishPayment, or counts the failure in the static failCount until maxFails is reached.
 * finishPayment, reached from a poll or from the end of the countdown, stops both timers, reports
 * to LanteVioHandler.payCallBack and closes through finishActivity. The poll timer, its task and
 * failCount are static, so every instance shares them.
 */
package com.lantevio.sdkutil.pay.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.base.BaseFragment;
import com.lantevio.sdkutil.bean.result.ResultCheckOrder.ResultCheckOrderBody;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.fusion.OtherUtils;
import com.lantevio.sdkutil.result.IResult;
import com.lantevio.sdkutil.result.WyObserver;
import com.lantevio.sdkutil.utils.RetrofitUtils;
import com.lantevio.sdkutil.utils.ViewTintUtils;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ResUtils;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

import java.util.Timer;
import java.util.TimerTask;

public class CheckPayStatusFragment extends BaseFragment implements View.OnClickListener {


    private LinearLayout adkPayLayout;
    private LinearLayout countDownLayout;

    private TextView cancelPayText;
    private TextView completePayText;
    private TextView countDownText;
    private TextView contactCustomerText;

    private CountDownTimer countDownTimer;

    private String orderId = "";
    private RelativeLayout payStatusLayout;

    /**
     * Replaced on every queryOrderStatus call; responses read this field, not their own argument,
     * so a late response reports to whichever callback was stored last.
     */
    private IResult<String> resultCallback;

    /**
     * 是否支付成功标志
     */
    boolean paySuccess = false;

    /**
     * Shared by all instances; startPolling creates it only when it is null, and finishPayment or
     * onDestroy cancel it and set it back to null.
     */
    private static Timer pollTimer;
    private static TimerTask pollTask;

    /**
     * 轮询请求失败次数
     */
    static int failCount = 0;


    private void initViews(View view) {
        payStatusLayout = view.findViewById(ResUtils.getResId("wy_pay_status_ly", "id"));
        adkPayLayout = view.findViewById(ResUtils.getResId("wy_adk_pay_ly", "id"));
        countDownLayout = view.findViewById(ResUtils.getResId("wy_count_down_pb_ly", "id"));

        cancelPayText = view.findViewById(ResUtils.getResId("wy_already_cancel_pay_tv", "id"));
        completePayText = view.findViewById(ResUtils.getResId("wy_already_complete_pay_tv", "id"));
        countDownText = view.findViewById(ResUtils.getResId("wy_count_down_tv", "id"));
        contactCustomerText = view.findViewById(ResUtils.getResId("wy_please_call_customer_q_tv", "id"));

        contactCustomerText.setOnClickListener(this);
        cancelPayText.setOnClickListener(this);
        completePayText.setOnClickListener(this);

        if (!TextUtils.isEmpty(SdkConfig.customerQQ)) {
            String contactTitle = ResUtils.getString(ResUtils.getResId("wy_contact_customer_q", "string"));
            contactCustomerText.setText(contactTitle + SdkConfig.customerQQ);
        } else {
            contactCustomerText.setVisibility(View.GONE);
        }

        ViewTintUtils.setRoundBackground(payStatusLayout);
        ViewTintUtils.setRoundBackground(adkPayLayout);
        ViewTintUtils.setRoundBackground(countDownLayout);

        ViewTintUtils.applyTintColor(completePayText);
        ViewTintUtils.applyTintColor(cancelPayText);
        ViewTintUtils.setRoundBackground(contactCustomerText);
    }

    /*
    轮询查询付款订单
     */
    private void startPolling(final String orderId, final int maxFails) {
        // The Handler binds to the calling thread's Looper, which is the main thread because this
        // runs from onClick, so ticks from the Timer's background thread reach PollCallback on
        // that thread.
        final Handler handler = new Handler(new PollCallback(this, orderId, maxFails));
        // Only one poll timer runs at a time; if one is already active, possibly from another
        // instance, this call starts nothing and the existing ticks keep their own order id and
        // limit.
        if (pollTimer == null) {

            pollTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            pollTimer = new Timer(true);
            // Daemon timer: the first query runs 500 ms after start, then one every 2000 ms. With
            // maxFails 6 and every query failing, the sixth tick fires at 500 + 5 × 2000 = 10500
            // ms, the earliest point at which failures alone can end the wait.
            pollTimer.schedule(pollTask, 500, 2000);
        }
    }

    /**
     * 开始倒计时
     * @param maxFails 允许的最大轮询失败次数
     */
    private void startCountDown(final int maxFails) {
        adkPayLayout.setVisibility(View.GONE);
        countDownLayout.setVisibility(View.VISIBLE);
        //开始从服务器获取判断订单状态信息
        countDownTimer = new CountDownTimer(ResUtils.getInteger(ResUtils.getResId("wy_check_order_count_down", "integer")) * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds left; e.g. 12,400 ms remaining displays 12.
                countDownText.setText("" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // Reaching the deadline means no poll confirmed payment, so finishPayment reports
                // failure; failCount is reset first so the next run counts from zero.
                CheckPayStatusFragment.failCount = 0;
                finishPayment();

            }
        }.start();
        // A null or empty id leaves nothing to query, so only the countdown runs, and its end
        // decides the outcome.
        if (orderId == null || orderId.equals("")) {
            return;
        }
        startPolling(this.orderId, maxFails);
    }

    /**
     * 关闭支付结果页面
     */
    private void finishActivity() {
        // Runs last on every exit path (cancel, contact link, finishPayment), clearing the global
        // paying flag and closing the dialog whatever result was reported.
        LanteVioHandler.paying = false;
        //关闭支付页面
        LanteVioHandler.closePayDialog();

        OtherUtils.getInstance().checkOrderStateForChannel(orderId);
    }


    /**
     * 取消支付
     */

    private void reportCancelled() {
        if (LanteVioHandler.payCallBack != null) {
            LanteVioHandler.payCallBack.onFail(ResUtils.getString(ResUtils.getResId("wy_already_cancel_pay", "string")));
        }
        finishActivity();
    }


    /**
     * 结束轮询并回调支付结果
     */
    final void finishPayment() {
        //关闭倒计时
        if (countDownTimer != null) {
            // Stopping and nulling both timers first halts further ticks and the countdown; the
            // null checks let this run from either the countdown or a poll callback.
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }

        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
        // PollResultCallback.onSuccess sets paySuccess just before calling here; the countdown and
        // failure-limit paths leave it false, so they report the pay-failure message.
        if(paySuccess){
            if(LanteVioHandler.payCallBack != null){
                LanteVioHandler.payCallBack.onSuccess(ResUtils.getString(ResUtils.getResId("wy_pay_success", "string")));
            }
        }else{
            if(LanteVioHandler.payCallBack != null){
                LanteVioHandler.payCallBack.onFail(ResUtils.getString(ResUtils.getResId("wy_pay_fail", "string")));
            }
        }

        finishActivity();
    }


    /**
     * 查询订单支付状态
     *
     * @param resultCallback 查询结果回调
     */

    public void queryOrderStatus(String orderId, IResult<String> resultCallback) {
        // Each call stores the callback and sends one asynchronous check. A pay status other than
        // "1" or "0" produces no callback, so it is not counted as a failure; every other outcome,
        // including onError, delivers onSuccess or onFail.
        this.resultCallback = resultCallback;
        RetrofitUtils.getInstance().checkOrderState(RequestBuilder.getInstance().checkOrderParams(orderId), new WyObserver<ResponseBody>() {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.error("订单查询错误，请检查");
                if (CheckPayStatusFragment.this.resultCallback != null) {
                    CheckPayStatusFragment.this.resultCallback.onFail("fail");
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResponseBody response) {
                super.onNext(response);

                try {
                    // A null body, a status other than "ok", or any exception while reading fields
                    // all end in onFail, each counting as one failed poll.
                    ResultCheckOrderBody resultCheckOrderBody = getBody(ResultCheckOrderBody.class);
                    if (resultCheckOrderBody != null) {

                        String checkOrderStatus = resultCheckOrderBody.getStatus();
                        // A missing status throws here and lands in the catch below, so it also
                        // counts as a failure.
                        if (!checkOrderStatus.equals("ok")) {
                            if (CheckPayStatusFragment.this.resultCallback != null) {
                                CheckPayStatusFragment.this.resultCallback.onFail("fail");
                            }
                            LogUtils.error(resultCheckOrderBody.getErrmsg());
                            return;
                        }
                        resultCheckOrderBody.getOrder().getId();
                        String orderStatus = resultCheckOrderBody.getOrder().getPay_status();

                        // Only "1" confirms payment and "0" counts as a failed poll; a null order
                        // or pay status throws into the catch and also fails.
                        if (orderStatus.equals("1")) {
                            //停止轮询
                            if (CheckPayStatusFragment.this.resultCallback != null) {
                                CheckPayStatusFragment.this.resultCallback.onSuccess("success");
                            }
                        } else if (orderStatus.equals("0")) {
                            if (CheckPayStatusFragment.this.resultCallback != null) {
                                CheckPayStatusFragment.this.resultCallback.onFail("fail");
                            }
                        }


                    }else {
                        if (CheckPayStatusFragment.this.resultCallback != null) {
                            CheckPayStatusFragment.this.resultCallback.onFail("fail");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (CheckPayStatusFragment.this.resultCallback != null) {
                        CheckPayStatusFragment.this.resultCallback.onFail("fail");
                    }
                }

            }
        });


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Dispatches by comparing the view id with ids looked up by name. Complete allows 6 failed
     * polls before giving up, cancel reports at once, and the contact link opens an external chat.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == ResUtils.getResId("wy_already_cancel_pay_tv", "id")) {
            reportCancelled();

        } else if (v.getId() == ResUtils.getResId("wy_already_complete_pay_tv", "id")) {
            startCountDown(6);
        } else if (v.getId() == ResUtils.getResId("wy_please_call_customer_q_tv", "id")) {
            try {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + SdkConfig.customerQQ + "&version=1";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                // The page closes right after launching the chat, and no payment result goes
                // through payCallBack.
                finishActivity();
            } catch (ActivityNotFoundException anf) {
                ToastUtils.show(ResUtils.getString(ResUtils.getResId("wy_check_client_install", "string")));
                finishActivity();

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A page closed before its countdown ends (the contact link, a closed dialog) stops it and
        // the polling, so neither answers nor closes a later pay dialog
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
            failCount = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_check_order", "layout"), container, false);
        view.setOnTouchListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getString(ResUtils.getString(ResUtils.getResId("wy_order_id", "string")));
            // Clearing the shared extraData once the id is taken means
            // WebPayFragment.finishActivity and JsBridge.wyGooglePay no longer see a pending
            // order.
            LanteVioHandler.extraData = "";
        }
        initViews(view);

        // Inflate the layout for this fragment
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must add this
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        // Focus is requested first because only a focused view receives key events; the listener
        // consumes the release of BACK, and lets the press and all other keys pass on.
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //不在 BACK 按下时发生作用
                return KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode;
            }
        });
    }

}
