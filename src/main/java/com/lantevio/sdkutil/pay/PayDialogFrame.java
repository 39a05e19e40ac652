/*
 * Hosts the payment flow that a game starts, as one shared dialog fragment whose content area
 * swaps between child fragments. get() hands out the shared instance, and startPay stores the
 * payment info, order id and order body on it and shows it. onCreate then picks the first screen:
 * the pay-status check when LanteVioHandler.extraData holds an order id, otherwise the pay-method
 * list through PayPresenterImpl. Missing or incomplete payment info reports failure to
 * LanteVioHandler.payCallBack, shows a warning and removes the dialog, and onRemove clears the
 * instance so the next get() builds a fresh one.
 */
package com.lantevio.sdkutil.pay;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantevio.sdkutil.base.BaseDialogFragment;
import com.lantevio.sdkutil.bean.cp.PaymentInfo;
import com.lantevio.sdkutil.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.fusion.FusionUtil;
import com.lantevio.sdkutil.init.InitUtil;
import com.lantevio.sdkutil.pay.local.LocalPayFragment;
import com.lantevio.sdkutil.pay.local.LocalPayModelImpl;
import com.lantevio.sdkutil.pay.local.LocalPayPresenterImpl;
import com.lantevio.sdkutil.pay.web.CheckPayStatusFragment;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.view.CommonDialog;

/**
 * CP发起的支付对话框
 */
public class PayDialogFrame extends BaseDialogFragment implements PayView {

    /**
     * Created lazily by get() and cleared by onRemove; volatile so the double-checked locking in
     * get() never sees a half-built object.
     */
    public static volatile PayDialogFrame instance;


    /**
     * Set by startPay before show, so they are already in place when onCreate runs.
     */
    private PaymentInfo paymentInfo;
    private String orderId;
    private ResultCreateOrderBody orderBody;

    @Override
    public void setPresenter(PayPresenter presenter) {

    }

    /**
     * Reached through PayPresenterImpl.start with LanteVioHandler.extraData, which is empty on
     * that path, so the order id stored by startPay is used. The bundle keys are texts of string
     * resources and must match what LocalPayFragment.onCreate reads back.
     */
    @Override
    public void showLocalPay(String orderId) {
        LocalPayFragment localPayFragment = LocalPayFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable("paymentInfo", paymentInfo);
        if (TextUtils.isEmpty(orderId)) {
            orderId = this.orderId;
        }
        bundle.putString(ResUtils.getString(ResUtils.getResId("wy_order_id", "string")), orderId);
        if (orderBody != null) {
            bundle.putSerializable(ResUtils.getString(ResUtils.getResId("wy_order_info", "string")), orderBody);
        }
        localPayFragment.setArguments(bundle);
        LocalPayModelImpl base = new LocalPayModelImpl();
        new LocalPayPresenterImpl(base, localPayFragment);

        // commit only schedules the replace, so requesting it from onCreate works; it targets
        // wy_content_fl in the layout inflated by onCreateView.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();//开启Fragment事务
        ft.replace(ResUtils.getResId("wy_content_fl", "id"), localPayFragment);
        ft.commit();
    }

    /**
     * Shows the status check for an order that was already opened; only the order id is passed,
     * under the same key showLocalPay uses.
     */
    private void loadCheckStatus(String orderId) {
        CheckPayStatusFragment checkPayStatusFragment = new CheckPayStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ResUtils.getString(ResUtils.getResId("wy_order_id", "string")), orderId);
        checkPayStatusFragment.setArguments(bundle);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();//开启Fragment事务
        ft.replace(ResUtils.getResId("wy_content_fl", "id"), checkPayStatusFragment);
        ft.commit();
    }

    /**
     * The unlocked check skips the lock once an instance exists; the second check stops two
     * threads that both saw null from each creating one.
     */
    public static PayDialogFrame get() {
        if (instance == null) {
            synchronized (PayDialogFrame.class) {
                if (instance == null) {
                    instance = new PayDialogFrame();
                }
            }
        }
        return instance;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, which is why it sits in onCreate.
        setStyle(STYLE_NO_FRAME, ResUtils.getResId("wy_transparent_theme", "style"));

        //如果 extraData 中带有 orderId，则跳转到检测支付状态页面
        if (!TextUtils.isEmpty(LanteVioHandler.extraData)) {
            // A non-empty LanteVioHandler.extraData takes priority over paymentInfo. It holds the
            // order id stored when an H5 payment was opened.
            loadCheckStatus(LanteVioHandler.extraData);
        } else {
            if (paymentInfo != null) {
                if (!validateParams()) {
                    return;
                }

                // The presenter's constructor registers itself through setPresenter, and start()
                // then calls showLocalPay.
                PayModelImpl base = new PayModelImpl();
                PayPresenter basePresenter = new PayPresenterImpl(this, base);
                basePresenter.start();
            } else {
                //如果 paymentInfo 为 null，则提示 pay 方法错误
                showMsg(ResUtils.getString(ResUtils.getResId("wy_fill_in_completely", "string")));
                // 弹框提示
                showErrorDialog(ResUtils.getString(ResUtils.getResId("wy_fill_in_completely", "string")));
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getResId("wy_activity_pay", "layout"), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Acts on the shared instance rather than this, and does nothing once it is null, so repeated
     * calls from the error paths just return.
     */
    public void onRemove() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    /**
     * Bill number, order amount and uid must all be non-empty. If one is missing, the failure goes
     * through showErrorDialog, the dialog closes and this answers false.
     */
    private boolean validateParams() {
        if (TextUtils.isEmpty(paymentInfo.getCpBillNo())
                || TextUtils.isEmpty(paymentInfo.getOrderAmount())
                || TextUtils.isEmpty(paymentInfo.getUid())) {
            String info = ResUtils.getString(ResUtils.getResId("wy_fill_in_completely", "string"));
            // 弹框提示
            showMsg(info);
            showErrorDialog(info);

            // showErrorDialog has already run onRemove, so this call finds instance null and
            // returns.
            onRemove();
            return false;
        }
        return true;
    }

    /**
     * Shows instance rather than this, so it is meant to be called on the object returned by
     * get(). FusionUtil.orderAmount changes only when paymentInfo and its amount are non-null.
     */
    public void startPay(Activity activity, PaymentInfo paymentInfo, String orderId, ResultCreateOrderBody orderBody) {
        this.paymentInfo = paymentInfo;
        this.orderId = orderId;
        this.orderBody = orderBody;
        if (paymentInfo != null && paymentInfo.getOrderAmount() != null) {
            FusionUtil.orderAmount = paymentInfo.getOrderAmount();
        }
        //真正启动Dialog显示
        if (activity != null) {
            instance.show(activity.getFragmentManager(), "pay");
            // Not cancelable, so back presses and outside taps do not close it; only code paths
            // such as onRemove do.
            instance.setCancelable(false);
        } else {
            ToastUtils.showLong(ResUtils.getString(ResUtils.getResId("wy_pay_parameter_error", "string")));
            LogUtils.logError("支付参数异常，检测到空值参数");
        }
    }

    public void showMsg(String msg) {
        ToastUtils.showMessage(msg);
    }

    /**
     * Sends the fixed wy_pay_fail text to payCallBack whatever msg says, shows the float ball
     * again, then shows msg in a dialog on the hosting activity, falling back to
     * LanteVioHandler.gameActivity and then to a toast. It always ends by removing the pay dialog.
     */
    public void showErrorDialog(String msg) {
        if (LanteVioHandler.payCallBack != null) {
            LanteVioHandler.payCallBack.onFail(ResUtils.getString(ResUtils.getResId("wy_pay_fail", "string")));
        }
        // 重置为可显示状态
        InitUtil.isShowFloatBall = true;
        LanteVioHandler.showFloatBall();

        Activity mContext = null;
        if (getActivity() != null) {
            mContext = getActivity();
        } else if (LanteVioHandler.gameActivity != null) {
            mContext = LanteVioHandler.gameActivity;
        }
        if (mContext != null) {
            CommonDialog warningDialog;
            warningDialog = new CommonDialog(mContext, true,
                    ResUtils.getResId("wy_my_dialog", "style"), msg,
                    new CommonDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            dialog.dismiss();
                        }
                    });
            // The confirm button's listener only dismisses this warning; negative label and title
            // are set empty.
            warningDialog.setPositiveButton(ResUtils.getString(ResUtils.getResId("wy_game_confirm", "string")))
                    .setNegativeButton("")
                    .setTitle("").show();
        } else {
            ToastUtils.showMessage(msg);
        }
        //SDK内部错误，关闭窗口
        onRemove();
    }

}
