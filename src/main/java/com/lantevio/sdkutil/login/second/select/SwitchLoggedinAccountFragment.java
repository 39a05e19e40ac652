/*
 * Shows the selected saved account and lets the user log in with it, pick another from a
 * drop-down, or go to another login flow. onCreate reads the selected account from the arguments,
 * and onActivityCreated draws it. The first tap on the switch row asks the presenter to reload;
 * the popup is built only when showAccounts runs, and later taps just toggle it. The login button
 * shows loading and posts loginRunnable after a delay, which hands the current selection to
 * presenter.loginWithAccount. The presenter must be set through setPresenter first. Its callbacks
 * may replace this fragment in the content container with the phone-binding or real-name screen.
 */
package com.lantevio.sdkutil.login.second.select;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantevio.sdkutil.base.BaseFragment;
import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.login.first.FirstLoginFragment;
import com.lantevio.sdkutil.login.first.FirstLoginModelImpl;
import com.lantevio.sdkutil.login.first.FirstLoginPresenterImpl;
import com.lantevio.sdkutil.login.phone.bind.AskBindPhoneFragment;
import com.lantevio.sdkutil.login.realname.RealNameFragment;
import com.lantevio.sdkutil.login.wyaccount.WyAccountPresenterImpl;
import com.lantevio.sdkutil.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lantevio.sdkutil.login.wyaccount.WyAccountRemoteModel;
import com.lantevio.sdkutil.utils.AppInfoUtil;
import com.lantevio.sdkutil.utils.BitmapUtils;
import com.lantevio.sdkutil.utils.FragmentUtils;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.SpUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ViewTintUtils;
import com.lantevio.sdkutil.view.LoggingInDialog;
import com.lantevio.sdkutil.view.RecyclerViewDivider;

import java.util.List;

public class SwitchLoggedinAccountFragment extends BaseFragment implements SwitchAccountView, View.OnClickListener {
    private SwitchAccountPresenter presenter;
    private LinearLayout switchLayout;
    private TextView accountText;
    private ImageView accountTypeIcon;
    private TextView otherLoginWayView;
    private Button loginButton;
    private RecyclerView popupRecycler;
    private AccountAdapter accountAdapter;
    private PopupWindow popupWindow;
    private LinearLayout contentLayout;
    /**
     * Shared by the popup callbacks, the delayed login and the header. It may be null, in which
     * case the delayed login reports a failure.
     */
    private AccountInfo selectedAccount;
    private LoggingInDialog loadingDialog;
    private ImageView closeButton;
    private ImageView gameIcon;
    private TextView titleText;
    /**
     * Comes from the "isApiAccountLogin" argument and may become null if that key is missing;
     * every check guards with TextUtils.isEmpty first. The value "5" shows the close button and
     * sends "other login way" to the account register/login screen.
     */
    private String apiAccountType = "";

    private void initViews(View view) {
        switchLayout = view.findViewById(ResUtils.getIdentifier("wy_switch_account_ll", "id"));
        accountText = view.findViewById(ResUtils.getIdentifier("xx_account_tv", "id"));
        accountTypeIcon = view.findViewById(ResUtils.getIdentifier("wy_account_type_icon_iv", "id"));
        otherLoginWayView = view.findViewById(ResUtils.getIdentifier("wy_other_login_way_iv", "id"));
        loginButton = view.findViewById(ResUtils.getIdentifier("wy_login_btn", "id"));
        contentLayout = view.findViewById(ResUtils.getIdentifier("wy_fragment_switch_loggedin_account_ly", "id"));
        gameIcon = view.findViewById(ResUtils.getIdentifier("wk_game_iv", "id"));
        titleText = view.findViewById(ResUtils.getIdentifier("wy_title_tv", "id"));
        closeButton = view.findViewById(ResUtils.getIdentifier("wy_close_btn", "id"));

        switchLayout.setOnClickListener(this);
        otherLoginWayView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        titleText.setText(AppInfoUtil.getAppName());

        // The configured SDK logo URL takes priority; the value stored under "wyLogoImUrl" is used
        // only when that URL is empty.
        String logoImUrl = getConfigValue("wyLogoImUrl", SdkConfig.logoImageUrl);
        // With a logo URL, the image replaces the title text. Without one, the app name is shown
        // and tinted instead.
        if (!TextUtils.isEmpty(logoImUrl)) {
            gameIcon.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            BitmapUtils.loadImage(logoImUrl, gameIcon);
        } else {
            gameIcon.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            ViewTintUtils.applyTintColor(titleText);
        }

        ViewTintUtils.setRoundBackground(contentLayout);
        ViewTintUtils.applyTintColor(accountTypeIcon);
        ViewTintUtils.applyTintColor(loginButton);
        ViewTintUtils.applyTintColor(otherLoginWayView);

        // onCreate has already run by now, so apiAccountType holds the argument value when this
        // visibility is chosen.
        if (!TextUtils.isEmpty(apiAccountType) && apiAccountType.equals("5")) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns url unchanged when it is not empty, otherwise the stored preference, otherwise "".
     * For example, an empty url with the preference set to "x" gives "x", and both empty give "",
     * so the result is never null.
     */
    private String getConfigValue(String key, String url) {
        if (TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(SpUtils.getInstance().getString(key))) {
                url = SpUtils.getInstance().getString(key);
            } else {
                url = "";
            }
        }
        return url;
    }

    private void startDelayedLogin() {
        // Loading is shown before the wait so that the delay is visible. Both branches of
        // loginRunnable lead to hideLoading, either directly or through the presenter's callbacks.
        showLoading();
        handler.postDelayed(loginRunnable, ResUtils.getInteger(ResUtils.getIdentifier("wy_delayed_login_duration", "integer")));
    }

    /**
     * popupWindow stays null until showAccounts creates it, so the first tap goes to the
     * presenter, and only later taps show or dismiss the existing popup.
     */
    private void togglePopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                // Uses the same anchor and vertical offset as the first showing in showAccounts.
                popupWindow.showAsDropDown(switchLayout, 0, (int) ResUtils.getDimension(ResUtils.getIdentifier("wy_popup_window_drop_distance", "dimen")));
            }
        } else {
            presenter.reloadAccounts();
        }
    }

    /**
     * Runs on the fragment's handler after the delay and reads selectedAccount at that moment, so
     * a selection changed during the wait is the one used.
     */
    private Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            if (selectedAccount != null) {
                presenter.loginWithAccount(getActivity(), selectedAccount);
            } else {
                showMsg(ResUtils.getString(ResUtils.getIdentifier("wy_login_fail", "string")));
                hideLoading();
            }
        }
    };

    public SwitchLoggedinAccountFragment() {
    }

    public static SwitchLoggedinAccountFragment newInstance() {
        return new SwitchLoggedinAccountFragment();
    }

    /**
     * Does nothing when there is no selection. For a login type that matches none of the strings
     * below, the text changes but the icon keeps its previous image.
     */
    private void updateSelectedAccountView() {
        if (selectedAccount != null) {
            accountText.setText(selectedAccount.getAccount());
            final String loginType = selectedAccount.getLoginType();

            if (ResUtils.getString(ResUtils.getIdentifier("wy_login_type_visitor", "string")).equals(loginType)) {
                accountTypeIcon.setImageResource(ResUtils.getIdentifier("wy_iv_visitor_login_small", "drawable"));
            } else if (ResUtils.getString(ResUtils.getIdentifier("wy_login_type_wk_account", "string")).equals(loginType)) {
                accountTypeIcon.setImageResource(ResUtils.getIdentifier("wy_iv_wk_account_login_small", "drawable"));
            } else if (ResUtils.getString(ResUtils.getIdentifier("wy_login_type_fb", "string")).equals(loginType)) {
                accountTypeIcon.setImageResource(ResUtils.getIdentifier("wy_iv_os_facebook", "drawable"));
            } else if (ResUtils.getString(ResUtils.getIdentifier("wy_login_type_line", "string")).equals(loginType)) {
                accountTypeIcon.setImageResource(ResUtils.getIdentifier("wy_iv_os_line", "drawable"));
            } else if (ResUtils.getString(ResUtils.getIdentifier("wy_login_type_phone_verification_code", "string")).equals(loginType)) {
                accountTypeIcon.setImageResource(ResUtils.getIdentifier("wy_iv_phone_login_small", "drawable"));
            }
        }
    }

    @Override
    public void hideLoading() {
        // Dismisses this fragment's own dialog, if it is showing, and then the base class's
        // loading indicator.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        dismissLoading();
    }

    @Override
    public void showBindPhone(AccountInfo accountInfo, String action) {
        AskBindPhoneFragment askBindPhoneFragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        // The key strings are the same resources the target fragment reads, so both sides must
        // keep using the same resource names.
        bundle.putParcelable(ResUtils.getString(ResUtils.getIdentifier("wy_key_account_info", "string")), accountInfo);
        bundle.putString(ResUtils.getString(ResUtils.getIdentifier("wy_real_name_action", "string")), action);
        askBindPhoneFragment.setArguments(bundle);
        FragmentUtils.replaceFragment(getFragmentManager(), askBindPhoneFragment, ResUtils.getIdentifier("wy_content_fl", "id"));
    }

    @Override
    public void showRealName(AccountInfo accountInfo, boolean isCoerce) {
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getIdentifier("wy_key_account_info", "string")), accountInfo);
        // RealNameFragment reads this flag to decide whether its close button is shown.
        bundle.putBoolean(ResUtils.getString(ResUtils.getIdentifier("wy_is_coerce", "string")), isCoerce);
        realNameFragment.setArguments(bundle);
        FragmentUtils.replaceFragment(getFragmentManager(), realNameFragment, ResUtils.getIdentifier("wy_content_fl", "id"));
    }

    @Override
    public void setPresenter(SwitchAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAccounts(final List<AccountInfo> accounts) {
        // Each call builds a new adapter, recycler and popup over the given list. The listener
        // changes that same list object, so the adapter sees the changes after
        // notifyDataSetChanged.
        accountAdapter = new AccountAdapter(accounts, new AccountAdapter.AccountActionListener() {
            @Override
            public void onSelect(int position) {
                // The account is looked up in the current list, which onDelete may have shortened,
                // so the positions follow the last rebind.
                selectedAccount = accounts.get(position);
                updateSelectedAccountView();
                dismissPopup();
            }

            @Override
            public void onDelete(int position) {

                // Example: with [A, B, C] and B selected, deleting position 1 selects A, while
                // deleting position 2 keeps B. The cached record is removed through the presenter
                // only after the local list and the header are updated.
                final AccountInfo account = accounts.get(position);
                accounts.remove(position);
                // Rebinding after the removal refreshes the positions captured by every row's
                // click listeners.
                accountAdapter.notifyDataSetChanged();
                // Deleting the first row, or the selected account, selects the new first account
                // (none when no account is left). Deleting any other row keeps the current selection.
                if (position == 0 || selectedAccount != null && TextUtils.equals(account.getUid(), selectedAccount.getUid())) {
                    selectedAccount = accounts.size() > 0 ? accounts.get(0) : null;
                    updateSelectedAccountView();
                }
                presenter.removeAccount(account.getUid());
            }
        });
        popupRecycler = new RecyclerView(ResUtils.getContext());
        popupRecycler.setBackgroundResource(ResUtils.getIdentifier("wy_shape_popup_window", "drawable"));
        int padding = (int) ResUtils.getDimension(ResUtils.getIdentifier("wy_rv_padding", "dimen"));
        popupRecycler.setPadding(padding, padding, padding, padding);
        popupRecycler.setLayoutManager(new LinearLayoutManager(ResUtils.getContext()));
        popupRecycler.setAdapter(accountAdapter);
        popupRecycler.setItemAnimator(new DefaultItemAnimator());
        RecyclerViewDivider divider = new RecyclerViewDivider(1);
        divider.setSize(1);
        divider.setColor(0xffdddddd);
        popupRecycler.addItemDecoration(divider);

        // The width comes from a dimension resource, and the height wraps the rows, so the popup
        // grows with the number of accounts.
        popupWindow = new PopupWindow(popupRecycler,
                (int) ResUtils.getDimension(ResUtils.getIdentifier("wy_right_common_width", "dimen")),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(switchLayout, 0,
                (int) ResUtils.getDimension(ResUtils.getIdentifier("wy_popup_window_drop_distance", "dimen")));
    }

    /**
     * Opens the account screen in login mode with the given account pre-filled. For API account
     * type "5", it also passes that type and a switch-account flag. A new presenter is built with
     * the fragment and model, and no reference to it is kept here.
     */
    public void openRegisterOrLogin(String account) {
        WyAccountRegisterOrLoginFragment fragment =
                WyAccountRegisterOrLoginFragment.newInstance();
        final Bundle bundle = new Bundle();
        bundle.putBoolean(ResUtils.getString(ResUtils.getIdentifier("wy_key_is_login_view", "string")), true);
        bundle.putString(ResUtils.getString(ResUtils.getIdentifier("wy_key_wk_account", "string")), account);
        if (!TextUtils.isEmpty(apiAccountType) && apiAccountType.equals("5")) {
            bundle.putString("isApiAccountLogin", apiAccountType);
            bundle.putBoolean("isSwitchAccount", true);
        }
        fragment.setArguments(bundle);
        WyAccountRemoteModel model = new WyAccountRemoteModel();
        new WyAccountPresenterImpl(fragment, model);
        FragmentUtils.replaceFragment(getFragmentManager(), fragment,
                ResUtils.getIdentifier("wy_content_fl", "id"));
    }

    @Override
    public void finishActivity() {
        LanteVioHandler.closeLoginDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the views exist when the account from the arguments is
        // drawn.
        updateSelectedAccountView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getIdentifier("wy_switch_account_ll", "id")) {
            togglePopup();
        } else if (id == ResUtils.getIdentifier("wy_other_login_way_iv", "id")) {
            // The same "5" check as in initViews chooses between the account register/login
            // screen, with an empty account, and the first-login screen.
            if (!TextUtils.isEmpty(apiAccountType) && apiAccountType.equals("5")) {
                openRegisterOrLogin("");
            } else {
                openFirstLogin();
            }
        } else if (id == ResUtils.getIdentifier("wy_login_btn", "id")) {
            startDelayedLogin();// 真正登陆
        } else if (id == ResUtils.getIdentifier("wy_close_btn", "id")) {
            LanteVioHandler.closeLoginDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so both fields are set before initViews reads
        // apiAccountType.
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedAccount = bundle.getParcelable(ResUtils.getString(ResUtils.getIdentifier("wy_key_account_info", "string")));
            apiAccountType = bundle.getString("isApiAccountLogin");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(ResUtils.getIdentifier("wy_fragment_switch_loggedin_account", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup is anchored to switchLayout; dismissing it here keeps it from staying on
        // screen after the view is gone.
        dismissPopup();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Gives the root view focus so that the key listener receives the back key; only its
        // release is consumed, as in the real-name screen.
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

    public void openFirstLogin() {
        FirstLoginFragment fragment = FirstLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        // Marks the first-login screen as opened from account switching.
        bundle.putBoolean("isSwitchAccount", true);
        fragment.setArguments(bundle);
        FirstLoginModelImpl model = new FirstLoginModelImpl();
        new FirstLoginPresenterImpl(fragment, model);
        FragmentUtils.replaceFragment(getFragmentManager(), fragment,
                ResUtils.getIdentifier("wy_content_fl", "id"));
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Does nothing when the popup was never created or is already hidden, so it can be called from
     * onSelect and onDestroyView at any time.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
