/*
 * Shows the pay methods of a created order and starts the chosen one inside the pay dialog.
 * onCreate reads the payment info, order id and order body that PayDialogFrame put in the
 * arguments, initViews turns the order's pay methods into list rows, and the continue button pays
 * with the row last selected. A Google-type method hands the order id to
 * LanteVio.sIResultFusionPay and closes the dialog; an H5 method stores the order id in
 * LanteVioHandler.extraData and swaps in WebPayFragment. Once a web payment has started,
 * paymentStarted blocks a second start and also cancelling.
 */
package com.lantevio.sdkutil.pay.local;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevio.sdkutil.base.BaseFragment;
import com.lantevio.sdkutil.bean.cp.PaymentInfo;
import com.lantevio.sdkutil.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lantevio.sdkutil.bean.result.ResultCreateOrder.ResultCreateOrderPaymentMethod;
import com.lantevio.sdkutil.common.LanteVio;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.pay.web.WebPayFragment;
import com.lantevio.sdkutil.utils.FragmentUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ViewTintUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalPayFragment extends BaseFragment implements LocalPayView, View.OnClickListener {

    private ResultCreateOrderBody orderBody;

    private LinearLayout payLayout;
    private ListView payMethodList;
    private ImageView closeIcon;
    private TextView customerServicePhone;
    private Button continueButton;
    private PaymentInfo paymentInfo;
    /**
     * Set when a web pay page opens and never reset here; it stops openPayUrl from opening another
     * page and cancelPay from reporting a cancel.
     */
    private boolean paymentStarted = false;
    private ProgressDialog progressDialog;
    /**
     * Bundle.getString in onCreate returns null for a missing key, which replaces this default.
     */
    private String orderId = "";
    /**
     * One map per pay method holding its title, note parts and icons for PayMethodAdapter; stays
     * null when the order has no pay methods.
     */
    private ArrayList<Map<String, Object>> payMethodData;
    /**
     * Updated by the adapter's listener; the initial 0 matches the first row, which initViews
     * draws with the checked icon.
     */
    private int selectedIndex = 0;

    @Override
    public void setPresenter(LocalPayPresenter presenter) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            paymentInfo = arguments.getParcelable("paymentInfo");
            // The keys are texts of string resources and must match those
            // PayDialogFrame.showLocalPay used.
            orderId = arguments.getString(ResUtils.getString(ResUtils.getResId("wy_order_id", "string")));
            orderBody = (ResultCreateOrderBody) arguments.getSerializable(ResUtils.getString(ResUtils.getResId("wy_order_info", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_local_pay", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        payLayout = view.findViewById(ResUtils.getResId("wy_pay_ll", "id"));
        customerServicePhone = view.findViewById(ResUtils.getResId("wy_customer_service_phone_tv", "id"));
        closeIcon = view.findViewById(ResUtils.getResId("wy_close_pay_iv", "id"));
        continueButton = view.findViewById(ResUtils.getResId("wy_continue_pay_btn", "id"));
        payMethodList = view.findViewById(ResUtils.getResId("wy_pay_list_view", "id"));

        closeIcon.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        // Without an order body or pay-method list no adapter is set, so the list stays empty.
        if (orderBody != null && orderBody.getOrder().getPay_method() != null) {
            payMethodData = new ArrayList<>();
            List<ResultCreateOrderPaymentMethod> pay_method = orderBody.getOrder().getPay_method();
            for (int i = 0; i < pay_method.size(); i++) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("wy_pay_info_type_title", pay_method.get(i).getName());
                // A note with a bold tag is split around its last <b>...</b> pair. For "Save
                // <b>10%</b> today", lastIndexOf("<b>") is 5, so extend1 is "Save ", extend2 runs
                // from 8 to the "</b>" at 11, giving "10%", and extend3 starts at 15, giving "
                // today".
                if (!TextUtils.isEmpty(pay_method.get(i).getNote()) && pay_method.get(i).getNote().contains("<b>")) {
                    // If a substring call throws, for example when no "</b>" follows the last
                    // "<b>", the exception is dropped before any of the three puts, so the row
                    // gets no extend values.
                    try {
                        String extend1 = pay_method.get(i).getNote().substring(0, pay_method.get(i).getNote().lastIndexOf("<b>"));
                        String extend2 = pay_method.get(i).getNote().substring(pay_method.get(i).getNote().lastIndexOf("<b>") + 3, pay_method.get(i).getNote().lastIndexOf("</b>"));
                        String extend3 = pay_method.get(i).getNote().substring(pay_method.get(i).getNote().lastIndexOf("</b>") + 4);
                        item.put("wy_pay_info_type_extend1", extend1);
                        item.put("wy_pay_info_type_extend2", extend2);
                        item.put("wy_pay_info_type_extend3", extend3);
                    } catch (Exception e) {

                    }
                } else {
                    // A note without a bold tag goes whole into extend1; an empty note sets all
                    // three parts to empty strings.
                    if (!TextUtils.isEmpty(pay_method.get(i).getNote())) {
                        item.put("wy_pay_info_type_extend1", pay_method.get(i).getNote());
                    } else {
                        item.put("wy_pay_info_type_extend1", "");
                        item.put("wy_pay_info_type_extend2", "");
                        item.put("wy_pay_info_type_extend3", "");
                    }
                }
                item.put("wy_pay_left_icon", pay_method.get(i).getLogo());
                // Only the first row starts with the checked drawable, matching selectedIndex's
                // initial 0.
                item.put("wy_pay_right_icon", ResUtils.getResId((i == 0 ? "wy_iv_coupon_true" : "wy_iv_pay_un_check"), "drawable"));
                payMethodData.add(item);
            }

            final PayMethodAdapter adapter = new PayMethodAdapter(payMethodData, ResUtils.getContext(), ResUtils.getResId("wy_pay_list_item", "layout"));
            payMethodList.setAdapter(adapter);
            // The listener only records the position; payment waits for the continue button.
            adapter.setItemSelectListener(new PayMethodAdapter.ItemSelectListener() {
                @Override
                public void onItemSelected(View view, int position, boolean isSelected) {
                    selectedIndex = position;
                }
            });
        }
        ViewTintUtils.setRoundBackground(payLayout);
        ViewTintUtils.applyTintColor(continueButton);
    }

    /**
     * An order with no pay method at selectedIndex fails the payment. A null method or type returns
     * silently, and a non-Google, non-H5 type shows a toast and leaves the dialog open.
     */
    private void payWithSelected(int selectedIndex) {
        // The index must fall within the order's pay methods; otherwise the payment is reported
        // failed and the dialog closes.
        if (orderBody != null && orderBody.getOrder().getPay_method() != null && selectedIndex < orderBody.getOrder().getPay_method().size()) {
            ResultCreateOrderPaymentMethod paymentMethod = orderBody.getOrder().getPay_method().get(selectedIndex);
            if (paymentMethod == null || paymentMethod.getType() == null) {
                return;
            }
            // Types match by substring, so any type containing "google" takes the callback path,
            // and one containing "h5" with a non-empty order_url opens the web page.
            if (!paymentMethod.getType().contains("google")) {
                if (paymentMethod.getType().contains("h5") && !paymentMethod.getOrder_url().equals("")) {
                    // This order id is what PayDialogFrame.onCreate later finds in extraData to
                    // open the status check page.
                    LanteVioHandler.extraData = orderId;
                    LanteVioHandler.paying = true;
                    openPayUrl(paymentMethod.getOrder_url(), true);
                    return;
                }
                ToastUtils.showMessage(ResUtils.getString(ResUtils.getResId("wy_pay_configuration_error", "string")));
                return;
            }
            // A Google type with no order id returns before finishActivity, leaving the dialog
            // open.
            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            // The order id goes to LanteVio.sIResultFusionPay; without it set, the payment is
            // reported failed.
            if (LanteVio.sIResultFusionPay != null) {
                LanteVio.sIResultFusionPay.onSuccess(orderId);
            } else {
                onPayFailed("");
            }
        } else {
            onPayFailed("");
        }
        // Reached after both success and failure; on failure onPayFailed has already asked for the
        // dialog to close.
        finishActivity();
    }

    /**
     * Applies the same type rules as payWithSelected to a type and URL that onClick takes from
     * SdkConfig: a Google type with no order id does nothing, an H5 type needs a non-empty URL,
     * and any other type only shows the configuration-error toast.
     */
    private void payByType(String oldType, String orderUrl) {
        if (oldType.contains("google")) {
            if (!TextUtils.isEmpty(orderId)) {
                if (LanteVio.sIResultFusionPay != null) {
                    LanteVio.sIResultFusionPay.onSuccess(orderId);
                } else {
                    onPayFailed("");
                }
                finishActivity();
            }
        } else if (oldType.contains("h5") && !orderUrl.equals("")) {
            LanteVioHandler.extraData = orderId;
            LanteVioHandler.paying = true;
            openPayUrl(orderUrl, true);
        } else {
            ToastUtils.showMessage(ResUtils.getString(ResUtils.getResId("wy_pay_configuration_error", "string")));
        }
    }


    /**
     * Only the first call opens a page; after markPaymentStarted, later calls return at once.
     */
    private void openPayUrl(String payUrl, boolean isShowWebPay) {
        if (paymentStarted) {
            return;
        }
        markPaymentStarted();
        showWebPay(payUrl, isShowWebPay);
    }

    /**
     * Once a web payment has started, the close icon does nothing, so that payment is never
     * reported as cancelled.
     */
    private void cancelPay() {
        if (paymentStarted) {
            return;
        }
        if (LanteVioHandler.payCallBack != null) {
            LanteVioHandler.payCallBack.onFail(ResUtils.getString(ResUtils.getResId("wy_already_cancel_pay", "string")));
        }
        dismissProgress();
        finishActivity();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, by which time initViews has looked up the phone text view.
        showCustomerService();
    }

    private void showCustomerService() {
        if (customerServicePhone != null) {
            //包内配置
            customerServicePhone.setText(SdkConfig.customerPhone);
        }
    }


    private void markPaymentStarted() {
        paymentStarted = true;
    }

    /**
     * The payUrl argument is stored under the pay URL key. The order id and paymentInfo are passed
     * along to the web page.
     */
    public void showWebPay(String payUrl, boolean isShowWebPay) {
        Fragment webPayFragment = WebPayFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString(ResUtils.getString(ResUtils.getResId("wy_order_id", "string")), orderId);
        bundle.putString(ResUtils.getString(ResUtils.getResId("wy_key_pay_url", "string")), payUrl);
        bundle.putBoolean("is_show_web_pay", isShowWebPay);
        bundle.putParcelable("paymentInfo", paymentInfo);
        webPayFragment.setArguments(bundle);
        // This fragment was added through PayDialogFrame's child manager, so getFragmentManager
        // swaps the web page into the same wy_content_fl.
        FragmentUtils.replaceFragment(getFragmentManager(), webPayFragment,
                ResUtils.getResId("wy_content_fl", "id"));
    }


    /**
     * Sends the fixed wy_pay_fail text to payCallBack and closes the whole dialog.
     */
    public void onPayFailed(String msg) {
        dismissProgress();
        if (LanteVioHandler.payCallBack != null) {
            LanteVioHandler.payCallBack.onFail(ResUtils.getString(ResUtils.getResId("wy_pay_fail", "string")));
        }

        finishActivity();
    }

    /**
     * Closes the whole pay dialog through LanteVioHandler, not just this fragment.
     */
    public void finishActivity() {
        LanteVioHandler.closePayDialog();
    }

    /**
     * The four method rows map to SdkConfig type and URL pairs that payByType handles; the close
     * icon cancels, the continue button pays with the selected list row, and any other view is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        String payType, orderUrl;
        if (v.getId() == ResUtils.getResId("wy_aaapay_ll", "id")) {
            payType = SdkConfig.aaaPayType;
            orderUrl = SdkConfig.aaaPayUrl;
        } else if (v.getId() == ResUtils.getResId("wy_ww_ll", "id")) {
            payType = SdkConfig.wwPayType;
            orderUrl = SdkConfig.wwPayUrl;
        } else if (v.getId() == ResUtils.getResId("wy_platfrom_currency_ll", "id")) {
            payType = SdkConfig.platformCurrencyPayType;
            orderUrl = SdkConfig.platformCurrencyPayUrl;
        } else if (v.getId() == ResUtils.getResId("wy_other_pay_ll", "id")) {
            payType = SdkConfig.otherPayType;
            orderUrl = SdkConfig.otherPayUrl;
        } else {
            if (v.getId() == ResUtils.getResId("wy_close_pay_iv", "id")) {
                cancelPay();
                return;
            } else if (v.getId() == ResUtils.getResId("wy_continue_pay_btn", "id")) {
                payWithSelected(selectedIndex);
            }
            return;
        }
        payByType(payType, orderUrl);
    }

    public static LocalPayFragment newInstance() {
        return new LocalPayFragment();
    }
}
