/*
 * Runs account login and register on one screen. onCreate reads the mode, a prefilled account and
 * the api flag from the arguments. initViews binds the views, loads the saved names and calls
 * showMode. isLoginView is the state shared by showMode, the mode link and submitLogin, which
 * passes it to presenter.loginOrRegister. The login button sends input checks to the presenter.
 * The presenter calls back through the WyAccountView methods to show messages, loading, phone
 * binding, real name or closing.
 */
package com.lantevio.sdkutil.login.wyaccount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantevio.sdkutil.base.BaseFragment;
import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.db.AccountCache;
import com.lantevio.sdkutil.db.AccountCursor;
import com.lantevio.sdkutil.login.phone.bind.AskBindPhoneFragment;
import com.lantevio.sdkutil.login.phone.recover.RecoverPwdFragment;
import com.lantevio.sdkutil.login.phone.recover.RecoverPwdModelImpl;
import com.lantevio.sdkutil.login.phone.recover.RecoverPwdPresenterImpl;
import com.lantevio.sdkutil.login.realname.RealNameFragment;
import com.lantevio.sdkutil.utils.FragmentUtils;
import com.lantevio.sdkutil.utils.MarqueTextView;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ViewTintUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Account login and register on one screen, switched by a link. In login mode the accounts saved
 * on this device can be picked from a list, and "forgot password" opens the phone recovery screen.
 * The presenter is set by the WyAccountPresenterImpl constructor before the screen is added.
 */
public class WyAccountRegisterOrLoginFragment extends BaseFragment implements WyAccountView, View.OnClickListener {

    private WyAccountPresenter presenter;
    private LinearLayout rootLayout;
    private TextView titleText;
    private EditText accountEdit;
    private EditText pwdEdit;
    private ImageView accountListIcon;
    private Button loginButton;
    private TextView switchModeText;
    private TextView forgetPwdText;
    private ImageView closeButton;
    private PopupWindow popupWindow;

    // true: login, false: register
    private boolean isLoginView = true;
    /**
     * When it is not empty, this name is put into the account box as the screen opens.
     */
    private String initialAccount;
    private String apiAccountLogin;
    private final List<String> savedAccounts = new ArrayList<>();

    public static WyAccountRegisterOrLoginFragment newInstance() {
        return new WyAccountRegisterOrLoginFragment();
    }

    @Override
    public void setPresenter(WyAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The keys come from string resources; with no flag set, the screen opens in login
            // mode.
            isLoginView = bundle.getBoolean(ResUtils.getString(ResUtils.getResId("wy_key_is_login_view", "string")), true);
            initialAccount = bundle.getString(ResUtils.getString(ResUtils.getResId("wy_key_wk_account", "string")));
            // Kept as the raw string; only "5" changes anything, and that is the close button.
            apiAccountLogin = bundle.getString("isApiAccountLogin");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_wk_account_login", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        rootLayout = view.findViewById(ResUtils.getResId("wy_wk_account_ll", "id"));
        titleText = view.findViewById(ResUtils.getResId("wy_title_tv", "id"));
        accountEdit = view.findViewById(ResUtils.getResId("wk_account_et", "id"));
        pwdEdit = view.findViewById(ResUtils.getResId("wy_pwd_et", "id"));
        accountListIcon = view.findViewById(ResUtils.getResId("wy_account_list_iv", "id"));
        loginButton = view.findViewById(ResUtils.getResId("wy_login_btn", "id"));
        switchModeText = view.findViewById(ResUtils.getResId("wy_switch_mode_tv", "id"));
        forgetPwdText = view.findViewById(ResUtils.getResId("wy_forget_pwd_tv", "id"));
        closeButton = view.findViewById(ResUtils.getResId("wy_close_btn", "id"));

        accountListIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        switchModeText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        MarqueTextView.apply(pwdEdit);

        if (!TextUtils.isEmpty(initialAccount)) {
            accountEdit.setText(initialAccount);
        }
        loadSavedAccounts();

        // "5" is the game's account-only login: there is no chooser to go back to, only a close
        // button, as on the switch-account screen
        if (!TextUtils.isEmpty(apiAccountLogin) && apiAccountLogin.equals("5")) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }

        ViewTintUtils.setRoundBackground(rootLayout);
        ViewTintUtils.applyTintColor(titleText);
        ViewTintUtils.applyTintColor(accountListIcon);
        ViewTintUtils.applyTintColor(loginButton);
        ViewTintUtils.applyTintColor(switchModeText);
        ViewTintUtils.applyTintColor(forgetPwdText);
        showMode();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // the back arrow is found by the base class after onCreateView
        if (backImage != null && closeButton.getVisibility() == View.VISIBLE) {
            backImage.setVisibility(View.GONE);
        }
    }

    /**
     * The names of the accounts that logged in with account and password here, newest first.
     */
    private void loadSavedAccounts() {
        String accountType = ResUtils.getString(ResUtils.getResId("wy_login_type_wk_account", "string"));
        AccountCursor cursor = new AccountCursor(AccountCache.queryAccounts());
        try {
            // On an empty cursor isAfterLast is already true, so the loop does not run and the
            // list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                AccountInfo accountInfo = cursor.getAccountInfo();
                // Only rows whose login type equals this screen's type string, and that have a
                // name, are listed.
                if (accountType.equals(accountInfo.getLoginType()) && !TextUtils.isEmpty(accountInfo.getAccount())) {
                    savedAccounts.add(accountInfo.getAccount());
                }
                cursor.moveToNext();
            }
        } finally {
            // Closed in finally, since queryAccounts leaves closing the cursor to its caller.
            cursor.close();
        }
    }

    /**
     * Texts and links of the current mode. The saved accounts and "forgot password" belong to
     * login only.
     */
    private void showMode() {
        String login = ResUtils.getString(ResUtils.getResId("wy_login", "string"));
        String register = ResUtils.getString(ResUtils.getResId("wy_register", "string"));
        if (isLoginView) {
            titleText.setText(ResUtils.getResId("wy_wk_account_login", "string"));
            loginButton.setText(login);
            switchModeText.setText(register);
            forgetPwdText.setVisibility(View.VISIBLE);
            // With no saved names, the list icon stays hidden and the popup can never open.
            accountListIcon.setVisibility(savedAccounts.isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            titleText.setText(ResUtils.getResId("wy_wk_account_register", "string"));
            loginButton.setText(register);
            switchModeText.setText(login);
            forgetPwdText.setVisibility(View.GONE);
            accountListIcon.setVisibility(View.GONE);
            // The popup is closed when the mode changes, because the list belongs to login only.
            dismissPopup();
        }
    }

    private void toggleAccountList() {
        // The popup is built once, on the first open. Its width is taken from the account box at
        // that moment and then stays the same.
        if (popupWindow == null) {
            WyAccountAdapter adapter = new WyAccountAdapter(savedAccounts, new WyAccountAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The list holds names only, so picking one clears the password box.
                    accountEdit.setText(savedAccounts.get(position));
                    pwdEdit.setText("");
                    dismissPopup();
                }
            });
            RecyclerView recyclerView = new RecyclerView(ResUtils.getContext());
            recyclerView.setBackgroundResource(ResUtils.getResId("wy_shape_popup_window", "drawable"));
            recyclerView.setLayoutManager(new LinearLayoutManager(ResUtils.getContext()));
            recyclerView.setAdapter(adapter);
            popupWindow = new PopupWindow(recyclerView, accountEdit.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(accountEdit);
        }
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void openRecoverPwd() {
        RecoverPwdFragment fragment = RecoverPwdFragment.newInstance();
        // The recovery presenter is made before the fragment is added, and this screen does not
        // keep it.
        new RecoverPwdPresenterImpl(fragment, new RecoverPwdModelImpl());
        // The recovery screen is added on top, so this screen stays beneath it. showActions and
        // showRealName replace this screen instead.
        FragmentUtils.addFragment(getFragmentManager(), fragment, ResUtils.getResId("wy_content_fl", "id"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up at run time through ResUtils, so this is an if-else chain and not a
        // switch.
        if (id == ResUtils.getResId("wy_login_btn", "id")) {
            presenter.validateInput();
        } else if (id == ResUtils.getResId("wy_switch_mode_tv", "id")) {
            // The new mode also decides what submitLogin asks the presenter for.
            isLoginView = !isLoginView;
            showMode();
        } else if (id == ResUtils.getResId("wy_account_list_iv", "id")) {
            toggleAccountList();
        } else if (id == ResUtils.getResId("wy_forget_pwd_tv", "id")) {
            openRecoverPwd();
        } else if (id == ResUtils.getResId("wy_close_btn", "id")) {
            LanteVioHandler.closeLoginDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup is anchored to the account box, so it is closed along with the view.
        dismissPopup();
    }

    @Override
    public String getAccount() {
        return accountEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        // The password is trimmed like the account, so spaces at either end are dropped.
        return pwdEdit.getText().toString().trim();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showActions(AccountInfo accountInfo, String action) {
        // The account and the action go to the phone-binding screen under resource-named keys, and
        // that screen replaces this one.
        AskBindPhoneFragment fragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info", "string")), accountInfo);
        bundle.putString(ResUtils.getString(ResUtils.getResId("wy_real_name_action", "string")), action);
        fragment.setArguments(bundle);
        FragmentUtils.replaceFragment(getFragmentManager(), fragment, ResUtils.getResId("wy_content_fl", "id"));
    }

    @Override
    public void showRealName(AccountInfo accountInfo, boolean isForce) {
        RealNameFragment fragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info", "string")), accountInfo);
        // isForce is passed on under the wy_is_coerce key.
        bundle.putBoolean(ResUtils.getString(ResUtils.getResId("wy_is_coerce", "string")), isForce);
        fragment.setArguments(bundle);
        FragmentUtils.replaceFragment(getFragmentManager(), fragment, ResUtils.getResId("wy_content_fl", "id"));
    }

    @Override
    public void submitLogin() {
        // The loading shown here stays until the presenter calls hideLoading.
        showLoading();
        presenter.loginOrRegister(getActivity(), isLoginView);
    }

    @Override
    public void finishActivity() {
        // Closes the dialog the same way as the close button.
        LanteVioHandler.closeLoginDialog();
    }
}
