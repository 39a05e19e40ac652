/*
 * Collects a phone number and an SMS code and binds them to the current account, acting as the
 * view half of a presenter pair. The fragment only reads inputs and shows results: taps on the
 * code and finish buttons go to the presenter. The presenter calls back startCountDown once a code
 * is sent and onBindSuccess once binding succeeds. After success or closing, the realNameAction
 * argument decides between closing the login dialog and opening real-name verification, optional
 * or mandatory. While a code is pending, a countdown timer puts the code button into a disabled
 * timer state and later restores its original width; onDestroyView cancels the timer.
 */
package com.lantevio.sdkutil.login.phone.bind;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.ball.FloatBallSidebarFrameLayout;
import com.lantevio.sdkutil.ball.FloatingMagnetView;
import com.lantevio.sdkutil.base.BaseFragment;
import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.login.realname.RealNameFragment;
import com.lantevio.sdkutil.utils.CountryCodes;
import com.lantevio.sdkutil.utils.MarqueTextView;
import com.lantevio.sdkutil.utils.ViewTintUtils;
import com.lantevio.sdkutil.utils.FragmentUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ResUtils;

/**
 * @description: 绑定手机号
 */
public class BindPhoneFragment extends BaseFragment implements BindPhoneView, View.OnClickListener {

    private TextView titleView;
    private ImageView backButton, closeButton;

    private Spinner countrySpinner;
    private EditText phoneEdit, codeEdit;
    private Button finishButton, getCodeButton;

    private ArrayAdapter<String> countryAdapter;
    /**
     * Set only through setPresenter, which the presenter's constructor calls. onClick expects it
     * to be set before any button tap.
     */
    private BindPhonePresenter presenter;
    private View splitLine;

    private LinearLayout containerLayout;
    private ImageView gameIcon;//游戏icon
    private AccountInfo accountInfo;/*账号信息*/
    private String realNameAction;/*实名绑定切换*/
    /**
     * Replaced on each startCountDown.
     */
    private CountDownTimer countDownTimer;


    /**
     * 重置获取验证码按钮
     */
    private void resetGetCodeButton(int sourceButtonWidth) {
        // Undoes what startCountDown changed: re-enables the button, restores the width captured
        // before the countdown, and reapplies the green drawable, tint and white text. It also
        // hides the split line. The label becomes the "re-get code" string instead of the first
        // one.
        getCodeButton.setEnabled(true);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        layoutParams.width = sourceButtonWidth;
        getCodeButton.setBackground(ResUtils.getContext().getResources().getDrawable(ResUtils.getResId("wy_selector_btn_deep_green", "drawable")));
        ViewTintUtils.applyTintColor(getCodeButton);
        getCodeButton.setTextColor(Color.WHITE);

        // The width was changed directly on the existing LayoutParams object, so requestLayout is
        // needed for it to take effect.
        getCodeButton.requestLayout();
        getCodeButton.setText(ResUtils.getString(ResUtils.getResId("wy_re_get_verification_code", "string")));
        splitLine.setVisibility(View.GONE);
    }

    private void initViews(View view) {

        titleView = view.findViewById(ResUtils.getResId("wy_title_tv", "id"));
        getCodeButton = view.findViewById(ResUtils.getResId("wy_get_verification_code_btn", "id"));
        finishButton = view.findViewById(ResUtils.getResId("wy_finish_btn", "id"));
        splitLine = view.findViewById(ResUtils.getResId("wy_split_line_view", "id"));
        closeButton = view.findViewById(ResUtils.getResId("wy_close_bing_phone_iv", "id"));
        phoneEdit = view.findViewById(ResUtils.getResId("wy_phone_num_et", "id"));
        codeEdit = view.findViewById(ResUtils.getResId("wy_verification_code_et", "id"));
        containerLayout = view.findViewById(ResUtils.getResId("wy_fragment_bind_phone_ly", "id"));
        gameIcon = view.findViewById(ResUtils.getResId("wk_game_iv", "id"));
        countrySpinner = view.findViewById(ResUtils.getResId("wy_phone_spinner", "id"));


        String[] countryArray = CountryCodes.countries;

        // 预设国家电话区号
        int index = 0;
        // The spinner starts at the last entry whose text contains the configured default code,
        // because the loop doesn't stop at its first match. With no default set, or no matching
        // entry, index stays 0.
        String defaultCode = SdkConfig.defaultCountryCode;
        if (!TextUtils.isEmpty(defaultCode)) {
            for (int i = 0; i < countryArray.length; i++) {
                if (countryArray[i].contains(defaultCode)) {
                    index = i;
                }
            }
        }

        // Items are plain strings. getCountryCode later cuts the code out of the selected string,
        // taking everything from its last "+" to the end.
        countryAdapter = new ArrayAdapter<>(getActivity(), ResUtils.getResId("wy_item_spinner_item", "layout"), countryArray);
        countryAdapter.setDropDownViewResource(ResUtils.getResId("wy_item_dropdown_style", "layout"));
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new CountrySpinnerListener());
        countrySpinner.setSelection(index);

        finishButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        MarqueTextView.apply(codeEdit);
        // Only the exact string "1" applies the common height and shows the game icon; otherwise
        // the layout's own height stays.
        if (SdkConfig.commonHeightEnabled.equals("1")) {
            containerLayout.getLayoutParams().height = (int) ResUtils.getDimension(ResUtils.getResId("wy_fragment_common_height", "dimen"));/*修改高度*/
            gameIcon.setVisibility(View.VISIBLE);
        }
        // A mandatory bind hides the close button, which removes the way to skip binding by
        // closing.
        if (realNameAction.contains("mobile_must")) {
            closeButton.setVisibility(View.GONE);
        }
        // Looked up after the other views and possibly absent from this layout; onActivityCreated
        // hides it only when it was found.
        backButton = view.findViewById(ResUtils.getResId("wy_back_iv", "id"));

        ViewTintUtils.setRoundBackground(containerLayout);
        ViewTintUtils.applyTintColor(getCodeButton);
        ViewTintUtils.applyTintColor(finishButton);

    }

    /**
     * Returns a fragment with no arguments or presenter. Callers must set the account and action
     * arguments and create a presenter before showing it, as AskBindPhoneFragment.goBindPhone
     * does.
     */
    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }


    /**
     * Both callbacks are empty because the selected country is read on demand through
     * getSelectedItem.
     */
    class CountrySpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * 进入下一步
     */
    private void goNextStep() {

        // Also maps the "mobile_must&..." actions, which the prompt's continueLogin doesn't. For
        // example, "mobile_must&real_name_must" opens mandatory real-name verification.
        // "mobile_must" alone, null, empty or any unlisted value closes the dialog.
        if (realNameAction == null || realNameAction.equals("")) {
            finishActivity();
        } else {

            switch (realNameAction) {
                case "mobile&real_name":/*非强制绑定手机号,实名认证*/
                case "mobile_must&real_name":/*强制绑定手机号&实名认证*/
                goRealName(accountInfo, false);/*非强制实名认证*/
                break;
                case "mobile&real_name_must":/*非强制绑定手机号,强制实名认证*/
                case "mobile_must&real_name_must":/*强制绑定手机号&强制实名认证*/
                goRealName(accountInfo, true);/*强制实名认证*/
                break;
                default:
                finishActivity();
                break;
            }
        }

    }

    /**
     * 去实名认证
     */
    public void goRealName(AccountInfo accountInfo, boolean mustRealName) {
        // Uses the same argument layout as the prompt's goRealName: the account under
        // wy_key_account_info and the mandatory flag under wy_is_coerce.
        Fragment realNameFragment = new RealNameFragment();

        Bundle args = new Bundle();
        args.putParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info", "string")), accountInfo);
        args.putBoolean(ResUtils.getString(ResUtils.getResId("wy_is_coerce", "string")), mustRealName);
        realNameFragment.setArguments(args);
        FragmentUtils.addFragment(getFragmentManager(), realNameFragment, ResUtils.getResId("wy_content_fl", "id"));

    }


    /*******************************BaseView相关方法************************************/
    @Override
    public void setPresenter(BindPhonePresenter presenter) {
        this.presenter = presenter;
    }


    /*********************************BindPhoneView相关**************************************/
    @Override
    public String getPhoneNumber() {
        // Takes the text from the last "+" in the selected item to its end and prepends it to the
        // trimmed input. For example, item "X +44" and input " 7700 " give "+447700". The
        // presenter validates this combined value and sends it as the mobile.
        String value = countrySpinner.getSelectedItem().toString();
        String countryCode = value.substring(value.lastIndexOf("+"));
        return countryCode + phoneEdit.getText().toString().trim();
    }

    @Override
    public String getCountryCode() {
        // Uses the same parsing as getPhoneNumber but returns only the code part, for example
        // "+44".
        String value = countrySpinner.getSelectedItem().toString();
        String countryCode = value.substring(value.lastIndexOf("+"));
        return countryCode;
    }

    @Override
    public String getVerificationCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Besides closing the login dialog, reopens the floating ball sidebar when the static
     * FloatBallSidebarFrameLayout.isShowBindPhone flag is set.
     */
    public void finishActivity() {
        LanteVioHandler.closeLoginDialog();
        if (FloatBallSidebarFrameLayout.isShowBindPhone) {
            FloatingMagnetView.showFloatBallSidebar();
        }

    }

    @Override
    public void startCountDown() {
        // The presenter calls this after the server accepts the code request. The button is
        // disabled and restyled first, and shows the full count, for example "60" when the
        // resource value is 60.
        splitLine.setVisibility(View.VISIBLE);
        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(Color.BLACK);
        getCodeButton.setBackgroundColor(Color.WHITE);
        getCodeButton.setText("" + ResUtils.getInteger(ResUtils.getResId("wy_sms_count_down", "integer")));

        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        // The original width is captured before it is replaced, and this final copy lets onFinish
        // restore it.
        final int sourceButtonWidth = layoutParams.width;
        layoutParams.width = (int) ResUtils.getDimension(ResUtils.getResId("wy_btn_count_down_width", "dimen"));
        getCodeButton.requestLayout();

        // Total length is the wy_sms_count_down resource in seconds times 1000, ticking each
        // second. onTick shows whole seconds by integer division, so 59400 ms remaining shows
        // "59".
        countDownTimer = new CountDownTimer(ResUtils.getInteger(ResUtils.getResId("wy_sms_count_down", "integer")) * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                resetGetCodeButton(sourceButtonWidth);
            }
        };

        countDownTimer.start();
    }

    @Override
    public void onBindSuccess() {
        // The static flag is set before goNextStep, so it is already true when the next screen
        // opens or the dialog closes.
        FloatBallSidebarFrameLayout.isShowBindPhoneSuccess = true;/*绑定手机号成功，更改标志*/
        goNextStep();

    }
    /***********************************系统方法***************************************************/

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This setText overload takes a resource id, which TextView resolves to the string.
        titleView.setText(ResUtils.getResId("wy_bind_phone", "string"));
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResId("wy_finish_btn", "id")) {
            // uid comes from the account first, then SdkConfig.uid. If neither is set, a
            // parameter error is shown and no request is sent.
            String uid = "";
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getUid())) {
                uid = accountInfo.getUid();
            } else if (!TextUtils.isEmpty(SdkConfig.uid)) {
                uid = SdkConfig.uid;
            }
            if (!TextUtils.isEmpty(uid)) {
                // The area code comes from the spinner. The presenter still checks the number and
                // the code before sending any request.
                presenter.bindPhone(getCountryCode(), uid);
            } else {
                showMsg(ResUtils.getString(ResUtils.getResId("wy_parameter_error", "string")));
            }
        } else if (v.getId() == ResUtils.getResId("wy_get_verification_code_btn", "id")) {
            // Validation and the countdown are left to the presenter, which calls startCountDown
            // only on an "ok" reply.
            presenter.requestVerificationCode();
        } else if (v.getId() == ResUtils.getResId("wy_close_bing_phone_iv", "id")
                ||v.getId() == ResUtils.getResId("wy_phone_spinner", "id")) {
            // Closing skips binding and goes to the same next step that a successful bind would
            // reach.
            goNextStep();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null.
        if (getArguments() != null) {
            accountInfo = getArguments().getParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info", "string")));
            realNameAction = getArguments().getString(ResUtils.getString(ResUtils.getResId("wy_real_name_action", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_bind_phone", "layout"), container, false);
        // The touch listener comes from BaseFragment, since this class itself doesn't declare
        // View.OnTouchListener.
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested so the key listener receives events. Only the back key's release is
        // consumed; the press event and other keys pass through.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown updates this view's button, so it stops with the view
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
