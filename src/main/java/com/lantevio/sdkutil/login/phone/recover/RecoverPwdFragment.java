/*
 * Drives a password-recovery screen: it reads a country code from a spinner, a phone number, an
 * SMS code and a new password, and passes user actions to a RecoverPwdPresenter set through
 * setPresenter. The presenter pulls input back through getAreaCode, getPhoneNumber, getCode and
 * getPassword, and pushes results through startCountDown, showAccountInfo and showMsg. A sent code
 * starts a timer that disables the code button and shows the remaining seconds until it restores
 * the button. A successful reset hides the input rows and shows the account and password, after
 * which the return button opens the login screen with that account prefilled.
 */
package com.lantevio.sdkutil.login.phone.recover;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

import com.lantevio.sdkutil.base.BaseFragment;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.login.wyaccount.WyAccountPresenterImpl;
import com.lantevio.sdkutil.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lantevio.sdkutil.login.wyaccount.WyAccountRemoteModel;
import com.lantevio.sdkutil.utils.CountryCodes;
import com.lantevio.sdkutil.utils.FragmentUtils;
import com.lantevio.sdkutil.utils.MarqueTextView;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ViewTintUtils;

/**
 * 找回密码
 */
public class RecoverPwdFragment extends BaseFragment implements RecoverPwdView, View.OnClickListener {
    private EditText phoneNumEdit;
    private EditText verificationCodeEdit;
    private LinearLayout pwdLayout;
    private EditText pwdEdit;
    private RecoverPwdPresenter presenter;
    private Button finishButton;
    private LinearLayout phoneNumLayout;
    private LinearLayout verificationCodeLayout;
    private LinearLayout accountLayout;
    private LinearLayout passwordLayout;
    private Button getCodeButton;
    private Button returnLoginButton;
    /**
     * Phone number taken from the fragment arguments in onCreate and copied into the phone field
     * in onActivityCreated; null when no arguments were given.
     */
    private String phoneNum;
    /**
     * Whether the password field currently shows plain text; flipped on each click of the eye
     * icon.
     */
    private boolean pwdVisible = false;
    private View splitLine;
    private TextView accountText;
    private TextView passwordText;
    /**
     * Account name from the last showAccountInfo call, passed to the login screen by
     * openLoginFragment; null until showAccountInfo runs.
     */
    private String account;
    private LinearLayout recoverLayout;
    private Spinner phoneSpinner;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Timer from the latest startCountDown, cancelled in onDestroyView; null if no code was
     * requested while this view existed.
     */
    private CountDownTimer countDownTimer;

    /**
     * 倒计时完成，恢复界面
     */
    private void resetGetCodeButton(final int width) {
        // Undoes the button changes startCountDown made: enabled state, width, background, text
        // colour and text, and hides the divider again.
        getCodeButton.setEnabled(true);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        // The layout params are changed in place, so the requestLayout call below is what makes
        // the restored width take effect.
        layoutParams.width = width;
        getCodeButton.setBackground(ResUtils.getContext().getResources().getDrawable(ResUtils.getResId("wy_selector_btn_deep_green", "drawable")));
        ViewTintUtils.applyTintColor(getCodeButton);
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.requestLayout();
        // The label becomes the resend string from resources instead of a second count.
        getCodeButton.setText(ResUtils.getString(ResUtils.getResId("wy_re_get_verification_code", "string")));
        splitLine.setVisibility(View.GONE);
    }

    /**
     * Looks up each view by resource name through ResUtils.getResId, so the inflated layout must
     * contain every one of these ids. It then fills the country spinner, preselects the configured
     * default country and registers this fragment as click listener for the four clickable views.
     */
    private void initViews(View root) {
        recoverLayout = (LinearLayout) root.findViewById(ResUtils.getResId("wy_revocer_pwd_ll", "id"));
        TextView titleTextView = (TextView) root.findViewById(ResUtils.getResId("wy_title_tv", "id"));
        phoneNumEdit = (EditText) root.findViewById(ResUtils.getResId("wy_phone_num_et", "id"));
        verificationCodeEdit = (EditText) root.findViewById(ResUtils.getResId("wy_verification_code_et", "id"));
        phoneNumLayout = (LinearLayout) root.findViewById(ResUtils.getResId("wy_enter_phone_num_ll", "id"));
        pwdLayout = (LinearLayout) root.findViewById(ResUtils.getResId("wy_enter_pwd_ll", "id"));
        verificationCodeLayout = (LinearLayout) root.findViewById(ResUtils.getResId("wy_enter_verification_code_ll", "id"));
        accountLayout = (LinearLayout) root.findViewById(ResUtils.getResId("wy_account_ll", "id"));
        passwordLayout = (LinearLayout) root.findViewById(ResUtils.getResId("wy_password_ll", "id"));
        returnLoginButton = (Button) root.findViewById(ResUtils.getResId("wy_return_login_btn", "id"));
        pwdEdit = (EditText) root.findViewById(ResUtils.getResId("wy_pwd_et", "id"));
        getCodeButton = (Button) root.findViewById(ResUtils.getResId("wy_get_verification_code_btn", "id"));
        finishButton = (Button) root.findViewById(ResUtils.getResId("wy_finish_btn", "id"));
        splitLine = root.findViewById(ResUtils.getResId("wy_split_line_view", "id"));
        accountText = (TextView) root.findViewById(ResUtils.getResId("wy_account_tv", "id"));
        passwordText = (TextView) root.findViewById(ResUtils.getResId("wy_password_tv", "id"));
        pwdToggleIcon = (ImageView) root.findViewById(ResUtils.getResId("wy_iv_psd_un_look", "id"));
        phoneSpinner = (Spinner) root.findViewById(ResUtils.getResId("wy_phone_spinner", "id"));

        // countryPosition stays 0, the first entry, when no default country code is set or no entry
        // matches.
        // Every matching entry overwrites it, so the last match wins.
        String[] areaCodes = CountryCodes.countries;
        String defaultCountryCode = SdkConfig.defaultCountryCode;
        int countryPosition = 0;
        if (!TextUtils.isEmpty(defaultCountryCode)) {
            for (int i = 0; i < areaCodes.length; i++) {
                String areaCode = areaCodes[i];
                // contains is a substring test, so a default of "+1" also matches an entry that
                // holds "+12".
                if (areaCode.contains(defaultCountryCode)) {
                    countryPosition = i;
                }
            }
        }

        // Each country string is one spinner item; getAreaCode and getPhoneNumber later cut the
        // code out of the selected string.
        spinnerAdapter = new ArrayAdapter<String>(getActivity(), ResUtils.getResId("wy_item_spinner_item", "layout"), areaCodes);
        spinnerAdapter.setDropDownViewResource(ResUtils.getResId("wy_item_dropdown_style", "layout"));
        phoneSpinner.setAdapter(spinnerAdapter);
        phoneSpinner.setOnItemSelectedListener(new AreaCodeSelectedListener());
        // The selection is set after the adapter, because a Spinner can only select a position
        // that its adapter holds.
        phoneSpinner.setSelection(countryPosition);
        returnLoginButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        pwdToggleIcon.setOnClickListener(this);

        MarqueTextView.apply(pwdEdit);
        MarqueTextView.apply(verificationCodeEdit);
        ViewTintUtils.setRoundBackground(recoverLayout);
        ViewTintUtils.applyTintColor(getCodeButton);
        ViewTintUtils.applyTintColor(finishButton);
        ViewTintUtils.applyTintColor(returnLoginButton);
    }

    /**
     * Receives spinner changes but keeps nothing; the area code is read from the current selection
     * each time getAreaCode or getPhoneNumber runs.
     */
    private class AreaCodeSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    public static RecoverPwdFragment newInstance() {
        return new RecoverPwdFragment();
    }

    /**
     * Replaces this screen in the wy_content_fl container with the login fragment, passing a flag
     * that asks for its login view and the account stored by showAccountInfo.
     */
    private void openLoginFragment() {
        WyAccountRegisterOrLoginFragment wyAccountLoginFragment
                = WyAccountRegisterOrLoginFragment.newInstance();
        // 打开一个带参数（账号名）的登录界面
        Bundle bundle = new Bundle();
        bundle.putBoolean(ResUtils.getString(ResUtils.getResId("wy_key_is_login_view", "string")), true);
        bundle.putString(ResUtils.getString(ResUtils.getResId("wy_key_wk_account", "string")), account);
        wyAccountLoginFragment.setArguments(bundle);
        WyAccountRemoteModel remoteModel = new WyAccountRemoteModel();
        // The presenter is built with the new fragment and a fresh model before the fragment is
        // shown; the reference is not kept here.
        new WyAccountPresenterImpl(wyAccountLoginFragment, remoteModel);
        FragmentUtils.replaceFragment(getFragmentManager(), wyAccountLoginFragment, ResUtils.getResId("wy_content_fl", "id"));
    }

    @Override
    public void setPresenter(RecoverPwdPresenter presenter) {
        this.presenter = presenter;
    }

    private ImageView pwdToggleIcon;

    @Override
    public void showAccountInfo(String account, String password) {
        // Switches from the input form to the result form: the finish button and the phone, code
        // and password rows are hidden, and the account, password and return rows are shown with
        // the given values.
        this.account = account;
        finishButton.setVisibility(View.GONE);
        phoneNumLayout.setVisibility(View.GONE);
        pwdLayout.setVisibility(View.GONE);
        verificationCodeLayout.setVisibility(View.GONE);
        accountLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);
        returnLoginButton.setVisibility(View.VISIBLE);
        accountText.setText(account);
        passwordText.setText(password);
    }

    @Override
    public void startCountDown() {
        // Puts the button in countdown style: disabled, black on white, showing the starting
        // second count, with the divider visible. Being disabled keeps the button from starting a
        // second countdown until onFinish re-enables it.
        splitLine.setVisibility(View.VISIBLE);
        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(Color.BLACK);
        getCodeButton.setBackgroundColor(Color.WHITE);
        getCodeButton.setText("" + ResUtils.getInteger(ResUtils.getResId("wy_sms_count_down", "integer")));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        // The width is saved before it is overwritten so onFinish can pass it to
        // resetGetCodeButton.
        final int originalWidth = layoutParams.width;
        layoutParams.width = (int) ResUtils.getDimension(ResUtils.getResId("wy_btn_count_down_width", "dimen"));
        getCodeButton.requestLayout();
        // Total time is the resource second count times 1000 ms, ticking once a second; with 60
        // seconds that is 60000 ms in 1000 ms steps.
        countDownTimer = new CountDownTimer(ResUtils.getInteger(ResUtils.getResId("wy_sms_count_down", "integer")) * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59,990 ms left shows as 59.
                getCodeButton.setText("" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                resetGetCodeButton(originalWidth);
            }
        };
        countDownTimer.start();
    }

    @Override
    public String getAreaCode() {
        // Returns the selected item from its last "+" to the end, so an item ending in "+44" gives
        // "+44". For an item with no "+", lastIndexOf gives -1 and substring(-1) throws
        // StringIndexOutOfBoundsException.
        String text = phoneSpinner.getSelectedItem().toString();
        String areaCode = text.substring(text.lastIndexOf("+"));
        return areaCode;
    }

    @Override
    public String getPhoneNumber() {
        // Returns the area code and the trimmed number joined with no separator: "+44" and " 12345
        // " give "+4412345". The presenter uses this as the full phone.
        String selectedCountry = phoneSpinner.getSelectedItem().toString();
        String areaCode = selectedCountry.substring(selectedCountry.lastIndexOf("+"));
        String text = phoneNumEdit.getText().toString().trim();
        return areaCode + text;
    }

    @Override
    public String getCode() {
        return verificationCodeEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        // Trimmed like the code, so a password of spaces only becomes empty and fails the
        // presenter's length check.
        return pwdEdit.getText().toString().trim();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // phoneNum is read in onCreate, and the views exist by now because onCreateView has
        // already run, so the prefill is applied here.
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneNumEdit.setText(phoneNum);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared with the clicked view's id. The
        // finish and code buttons hand their work to the presenter, and the return button opens
        // the login screen.
        if (v.getId() == ResUtils.getResId("wy_finish_btn", "id")) {
            presenter.submitResetPassword();
        } else if (v.getId() == ResUtils.getResId("wy_return_login_btn", "id")) {
            openLoginFragment();
        } else if (v.getId() == ResUtils.getResId("wy_get_verification_code_btn", "id")) {
            presenter.requestVerificationCode();
        } else if (v.getId() == ResUtils.getResId("wy_iv_psd_un_look", "id")) {
            // HideReturnsTransformationMethod shows the text plainly and
            // PasswordTransformationMethod masks it; the icon is swapped to match before the flag
            // flips.
            if (!pwdVisible) {
                pwdToggleIcon.setImageResource(ResUtils.getResId("wy_iv_psd_look", "drawable"));
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                pwdToggleIcon.setImageResource(ResUtils.getResId("wy_iv_psd_unlook", "drawable"));
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            pwdVisible = !pwdVisible;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Kept in a field until onActivityCreated, when the phone field exists.
            phoneNum = getArguments().getString(ResUtils.getString(ResUtils.getResId("wy_key_phone_num", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_recover_pwd", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 拦截返回键抬起事件
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean hitEventUP = event.getAction() == KeyEvent.ACTION_UP;
                boolean hitKeycodeBack = KeyEvent.KEYCODE_BACK == keyCode;
                // Returning true for the back key's release consumes it, so this view does not
                // pass it on; the back key's press and all other keys return false.
                if (hitEventUP && hitKeycodeBack) {
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * 返回到Fragment管理器中
     */
    @Override
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown updates this view's button, so it stops with the view
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(msg);
    }
}
