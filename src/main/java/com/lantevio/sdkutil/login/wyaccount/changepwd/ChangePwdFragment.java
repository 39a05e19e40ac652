/*
 * View half of the change-password screen: it collects the old and new passwords, lets each field
 * be shown or masked, and passes the submit to ChangePwdPresenter. The presenter calls back
 * through showMsg, finishActivity and getOldPwd/getNewPwd. The presenter is attached only when a
 * ChangePwdPresenterImpl is built with this view, which calls setPresenter, so that must happen
 * before the finish button is tapped. While the screen is shown the back key is swallowed, so it
 * is left through the close icon or the presenter.
 */
package com.lantevio.sdkutil.login.wyaccount.changepwd;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantevio.sdkutil.ball.FloatingMagnetView;
import com.lantevio.sdkutil.base.BaseFragment;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.config.SdkConfig;
import com.lantevio.sdkutil.utils.MarqueTextView;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ViewTintUtils;

public class ChangePwdFragment extends BaseFragment implements ChangePwdView,View.OnClickListener {
    /**
     * Null until setPresenter is called; onClick on the finish button dereferences it.
     */
    private ChangePwdPresenter presenter;

    private LinearLayout rootLayout;
    private TextView titleTv;
    private TextView accountTv;
    private EditText oldPwdEt;
    private EditText newPwdEt;
    private ImageView newPwdEye;
    private ImageView oldPwdEye;
    private Button finishBtn;
    private ImageView closeIv;
    private ImageView backIv;

    /**
     * false means the field is masked, which must match the fields' starting transformation; each
     * eye click flips its own flag.
     */
    private boolean oldPwdVisible = false;
    private boolean newPwdVisible = false;

    public static ChangePwdFragment newInstance() {
        ChangePwdFragment fragment = new ChangePwdFragment();
        return fragment;
    }

    private void initViews(View v) {
        rootLayout = (LinearLayout) v.findViewById(ResUtils.getResId("wy_change_pwd_ll", "id"));
        titleTv = (TextView) v.findViewById(ResUtils.getResId("wy_title_tv", "id"));
        accountTv = (TextView) v.findViewById(ResUtils.getResId("wy_account_tv", "id"));
        oldPwdEt = (EditText) v.findViewById(ResUtils.getResId("wy_wy_old_pwd_tv", "id"));
        newPwdEt = (EditText) v.findViewById(ResUtils.getResId("wy_new_pwd_tv", "id"));
        newPwdEye = (ImageView) v.findViewById(ResUtils.getResId("wy_iv_psd_un_look", "id"));
        oldPwdEye = (ImageView) v.findViewById(ResUtils.getResId("wy_iv_old_psd_un_look", "id"));
        finishBtn = (Button) v.findViewById(ResUtils.getResId("wy_finish_btn", "id"));
        closeIv = (ImageView) v.findViewById(ResUtils.getResId("wy_close_change_pwd_iv", "id"));
        backIv = (ImageView) v.findViewById(ResUtils.getResId("wy_back_iv", "id"));

        // The back arrow is hidden on this screen, leaving the close icon as the only on-screen
        // exit.
        backIv.setVisibility(View.GONE);
        closeIv.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        newPwdEye.setOnClickListener(this);
        oldPwdEye.setOnClickListener(this);
        MarqueTextView.apply(newPwdEt);

        // Shows SdkConfig.account, the same key the presenter uses to cache the new password after
        // a successful change.
        accountTv.setText(SdkConfig.account);

        ViewTintUtils.setRoundBackground(rootLayout);
        ViewTintUtils.applyTintColor(finishBtn);

    }


    @Override
    public void setPresenter(ChangePwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getOldPwd() {
        // Trimmed, so leading and trailing spaces neither count toward the presenter's length
        // check nor get sent.
        return oldPwdEt.getText().toString().trim();
    }

    @Override
    public String getNewPwd() {
        return newPwdEt.getText().toString().trim();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleTv.setText(getString(ResUtils.getResId("wy_change_pwd_title","string")));
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==ResUtils.getResId("wy_finish_btn", "id")){
            // Validation, encryption and the network call all happen in the presenter; nothing is
            // checked here.
            presenter.submit();
        }else if(v.getId()==ResUtils.getResId("wy_close_change_pwd_iv", "id")){
            // Closes the whole login dialog, not just this fragment.
            finishActivity();
        }else if(v.getId()==ResUtils.getResId("wy_iv_psd_un_look", "id")){
            // Example: first tap with the flag false shows plain text and the open-eye icon, then
            // the flag becomes true; the next tap masks the text again and restores the closed-eye
            // icon.
            if (!newPwdVisible) {
                newPwdEye.setImageResource(ResUtils.getResId("wy_iv_psd_look", "drawable"));
                newPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                newPwdEye.setImageResource(ResUtils.getResId("wy_iv_psd_unlook", "drawable"));
                newPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            newPwdVisible = !newPwdVisible;
        }else if(v.getId()==ResUtils.getResId("wy_iv_old_psd_un_look", "id")){
            if (!oldPwdVisible) {
                oldPwdEye.setImageResource(ResUtils.getResId("wy_iv_psd_look", "drawable"));
                oldPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                oldPwdEye.setImageResource(ResUtils.getResId("wy_iv_psd_unlook", "drawable"));
                oldPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            oldPwdVisible = !oldPwdVisible;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_change_pwd", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events in the listener set
        // below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // swallow the back key
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Only the release of the back key is consumed; its down event and all other
                    // keys return false and go on to normal handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void finishActivity() {
        // Closes the login dialog and shows the floating ball sidebar again; on success the
        // presenter calls this and then removes the sidebar.
        LanteVioHandler.closeLoginDialog();
        FloatingMagnetView.showFloatBallSidebar();
    }

    @Override
    public void goBack() {
        // Pops one entry off the fragment back stack.
        getFragmentManager().popBackStack();
    }

    @Override
    public void showMsg(String msg) {
        // All presenter messages, including server error text, appear as toasts.
        ToastUtils.showToast(msg);
    }
}
