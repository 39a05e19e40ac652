/*
 * Phone-number login screen. It inflates a layout found by resource name, fills a country spinner
 * and hands button taps to the presenter, which reads the country code, number and code back
 * through the getters. Sending a code disables the code button and runs a one-second countdown
 * that restores the button when it ends. After a login, the presenter either swaps a bind-phone or
 * real-name fragment into the content container or closes the login dialog. The presenter must be
 * set through setPresenter before any tap, since onClick calls it without a check.
 */
package com.lantevio.sdkutil.login.phone;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lantevio.sdkutil.base.BaseFragment;
import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.login.phone.bind.AskBindPhoneFragment;
import com.lantevio.sdkutil.login.realname.RealNameFragment;
import com.lantevio.sdkutil.utils.CountryCodes;
import com.lantevio.sdkutil.utils.FragmentUtils;
import com.lantevio.sdkutil.utils.MarqueTextView;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.SpUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ViewTintUtils;

public class PhoneLoginFragment extends BaseFragment implements PhoneLoginView, View.OnClickListener {

    private EditText             phoneNumberEdit;
    private EditText             codeEdit;
    private Button               loginButton;
    private Button               getCodeButton;
    private View                 splitLine;
    private LinearLayout         loginLayout;
    private Spinner              countrySpinner;
    private ArrayAdapter<String> countryAdapter;

    private PhoneLoginPresenter presenter;

    /**
     * Prefilled number, taken from the arguments in onCreate and written to the field in
     * onActivityCreated, after onCreateView has created the views.
     */
    private String initialPhone;
    /**
     * Holds only the latest timer, which onDestroyView cancels.
     */
    private CountDownTimer countDownTimer;

    public static PhoneLoginFragment newInstance() {
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        return fragment;
    }

    /**
     * Undoes startCountDown. It re-enables the button, restores the width saved before the
     * countdown and reapplies the green selector background, tint and white text. It then shows
     * the re-send label and hides the split line again.
     */
    private void resetGetCodeButton(int width) {
        getCodeButton.setEnabled(true);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        params.width = width;
        getCodeButton.setBackground(ResUtils.getContext().getResources().getDrawable(
                ResUtils.getIdentifier("wy_selector_btn_deep_green", "drawable")));
        ViewTintUtils.applyTintColor(getCodeButton);
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.requestLayout();
        getCodeButton.setText(ResUtils.getString(
                ResUtils.getIdentifier("wy_re_get_verification_code", "string")));
        splitLine.setVisibility(View.GONE);
    }

    /**
     * Ignores selection events; the chosen country is read on demand from the spinner in
     * getCountryCode and getPhoneNumber.
     */
    class CountrySelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    @Override
    public void showBindPhone(AccountInfo accountInfo, String action) {
        // Arguments are keyed by the text of string resources, so the receiving fragment must read
        // them with the same resource strings. The new fragment replaces this one in the content
        // container.
        Fragment fragment = new AskBindPhoneFragment();
        Bundle       bundle   = new Bundle();
        bundle.putParcelable(
                ResUtils.getString(ResUtils.getIdentifier("wy_key_account_info", "string")),
                accountInfo);
        bundle.putString(ResUtils.getString(ResUtils.getIdentifier("wy_real_name_action", "string")), action);
        fragment.setArguments(bundle);
        FragmentUtils.replaceFragment(getFragmentManager(), fragment,
                ResUtils.getIdentifier("wy_content_fl", "id"));
    }

    @Override
    public void showRealName(AccountInfo accountInfo, boolean forced) {
        // Same hand-off as showBindPhone, but passes the forced flag under its own key instead of
        // an action string.
        Fragment fragment = new RealNameFragment();
        Bundle       bundle   = new Bundle();
        bundle.putParcelable(
                ResUtils.getString(ResUtils.getIdentifier("wy_key_account_info", "string")),
                accountInfo);
        bundle.putBoolean(ResUtils.getString(ResUtils.getIdentifier("wy_is_coerce", "string")), forced);
        fragment.setArguments(bundle);
        FragmentUtils.replaceFragment(getFragmentManager(), fragment,
                ResUtils.getIdentifier("wy_content_fl", "id"));
    }

    private void initViews(View view) {
        phoneNumberEdit = (EditText) view.findViewById(
                ResUtils.getIdentifier("wy_phone_num_et", "id"));
        codeEdit = (EditText) view.findViewById(
                ResUtils.getIdentifier("wy_verification_code_et", "id"));
        loginButton = (Button) view.findViewById(ResUtils.getIdentifier("wy_login_btn", "id"));
        loginLayout = (LinearLayout) view.findViewById(
                ResUtils.getIdentifier("wy_fragment_phone_login_ly", "id"));
        getCodeButton = (Button) view.findViewById(
                ResUtils.getIdentifier("wy_get_verification_code_btn", "id"));
        splitLine = view.findViewById(ResUtils.getIdentifier("wy_split_line_view", "id"));
        MarqueTextView.apply(codeEdit);

        loginButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        countrySpinner = (Spinner) view.findViewById(
                ResUtils.getIdentifier("wy_phone_spinner", "id"));
        String[] countries = CountryCodes.countries;

        String defaultCountryCode = SdkConfig.defaultCountryCode;
        // Stays 0, the first entry, when no default code is configured or none matches. The loop
        // does not stop at a match, so when the code is a substring of several entries the last
        // one wins.
        int countryPosition = 0;
        for (int i = 0; i < countries.length; i++) {
            if (!TextUtils.isEmpty(defaultCountryCode)) {
                if (countries[i].contains(defaultCountryCode)) {
                    countryPosition = i;
                }
            }
        }
        countryAdapter = new ArrayAdapter<>(getActivity(),
                ResUtils.getIdentifier("wy_item_spinner_item", "layout"), countries);
        countryAdapter.setDropDownViewResource(
                ResUtils.getIdentifier("wy_item_dropdown_style", "layout"));
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new CountrySelectedListener());
        countrySpinner.setSelection(countryPosition);

        ViewTintUtils.setRoundBackground(loginLayout);
        ViewTintUtils.applyTintColor(getCodeButton);
        ViewTintUtils.applyTintColor(loginButton);
    }

    @Override
    public void setPresenter(PhoneLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void startCountDown() {
        splitLine.setVisibility(View.VISIBLE);
        // Disabling the button stops a second tap from starting another timer until onFinish
        // re-enables it.
        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(Color.BLACK);
        getCodeButton.setBackgroundColor(Color.WHITE);
        // Shows the full count at once, since the first onTick arrives with slightly less than the
        // full time left.
        getCodeButton.setText(
                "" + ResUtils.getInteger(ResUtils.getIdentifier("wy_sms_count_down", "integer")));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        // The original width is captured in a final local before it is replaced with the countdown
        // width, so onFinish can hand it back to resetGetCodeButton.
        final int width = params.width;
        params.width = (int) ResUtils.getDimension(
                ResUtils.getIdentifier("wy_btn_count_down_width", "dimen"));
        getCodeButton.requestLayout();
        // Total time is the integer resource in seconds times 1000, ticking every second. With a
        // resource of 60 that is 60000 ms, and onTick shows 59, 58 and so on, because
        // millisUntilFinished / 1000 truncates.
        countDownTimer = new CountDownTimer(
                ResUtils.getInteger(ResUtils.getIdentifier("wy_sms_count_down", "integer"))
                        * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText("" + (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                resetGetCodeButton(width);
            }
        }.start();
    }

    @Override
    public String getCountryCode() {
        String selectedCountry = countrySpinner.getSelectedItem().toString();
        // The code is everything from the last plus sign, so an entry ending in +44 yields +44. An
        // entry with no plus sign makes lastIndexOf return -1, and substring throws.
        String countryCode = selectedCountry.substring(selectedCountry.lastIndexOf("+"));
        return countryCode;
    }

    @Override
    public String getPhoneNumber() {
        String selectedCountry = countrySpinner.getSelectedItem().toString();
        String countryCode = selectedCountry.substring(selectedCountry.lastIndexOf("+"));
        // Returns the country code followed by the trimmed field, so the result is never empty:
        // with an empty field it is still the code, such as +44.
        return countryCode + phoneNumberEdit.getText().toString().trim();
    }

    @Override
    public String getVerificationCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void finishActivity() {
        SpUtils.getInstance().getBoolean("wy_user_privacy_is_show", false);
        // Ends the flow by closing the login dialog through the shared handler; the presenter
        // calls this when no follow-up screen is shown.
        LanteVioHandler.closeLoginDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so phoneNumberEdit exists. An empty or absent argument leaves
        // the field as inflated.
        if (!TextUtils.isEmpty(initialPhone)) {
            phoneNumberEdit.setText(initialPhone);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name on each click and compared with the clicked view's
        // id; any other view falls through with no action.
        if (v.getId() == ResUtils.getIdentifier("wy_login_btn", "id")) {
            presenter.login(getActivity());
        } else if (v.getId() == ResUtils.getIdentifier("wy_get_verification_code_btn", "id")) {
            presenter.sendVerificationCode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The argument key is itself a string resource, so the caller must store the number
            // under that same text.
            initialPhone = arguments.getString(
                    ResUtils.getString(ResUtils.getIdentifier("wy_key_phone_num", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                ResUtils.getIdentifier("wy_fragment_phone_login", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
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
        // Messages from the presenter, including server error text, are shown as toasts.
        ToastUtils.show(msg);
    }
}
