/*
 * Shows a prompt asking the user to bind a phone number before login finishes, with buttons to
 * bind now, continue without binding, or stop future reminders. The realNameAction string from the
 * fragment arguments drives the flow: when it contains "mobile_must" the bind screen opens at
 * once, and on continue it chooses between closing the login dialog and opening real-name
 * verification, either optional or mandatory. The no-remind choice lives only in memory until
 * onDestroy writes it to SpUtils, together with a timestamp when it is ticked. While the view has
 * focus, the release of the back key is consumed, so the user leaves through the buttons.
 */
package com.lantevio.sdkutil.login.phone.bind;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantevio.sdkutil.base.BaseFragment;
import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.login.realname.RealNameFragment;
import com.lantevio.sdkutil.utils.ViewTintUtils;
import com.lantevio.sdkutil.utils.FragmentUtils;
import com.lantevio.sdkutil.utils.SpUtils;
import com.lantevio.sdkutil.utils.ResUtils;

/**
 * @desc 提示用户去绑定手机号
 */
public class AskBindPhoneFragment extends BaseFragment implements View.OnClickListener {

    /*绑定手机号相关*/
    private RelativeLayout bindPhoneLayout;/*绑定手机号布局*/
    /**
     * Checkbox image whose drawable is switched between the select-true and select-false images to
     * mirror noRemindAgain.
     */
    private ImageView noRemindIcon;/*不再提醒标志*/
    private TextView bindPhoneButton;/*绑定手机号按钮*/
    private TextView continueLoginButton;/*继续登录按钮*/
    private LinearLayout noRemindLayout;/*不再提醒按钮*/

    /**
     * Both fields are read from the arguments in onCreate and stay null when no arguments were
     * set. They are passed unchanged to the bind or real-name screen.
     */
    private AccountInfo accountInfo;
    private String realNameAction;
    /**
     * Reset to false in onActivityCreated, flipped only by the no-remind row, and saved to
     * preferences in onDestroy.
     */
    private boolean noRemindAgain = false;/*不再提醒状态*/


    /**
     * 初始化界面
     */
    private void initViews(View view) {

        // Views are looked up by resource name through ResUtils, so each name must exist in the
        // inflated layout. Otherwise findViewById returns null and the listener calls below throw.
        bindPhoneLayout = view.findViewById(ResUtils.getResId("wy_bind_phone_rl", "id"));
        noRemindIcon = view.findViewById(ResUtils.getResId("wy_no_remind_again_iv", "id"));
        bindPhoneButton = view.findViewById(ResUtils.getResId("wy_bind_phone_btn", "id"));
        continueLoginButton = view.findViewById(ResUtils.getResId("wy_continue_login_btn", "id"));
        noRemindLayout = view.findViewById(ResUtils.getResId("wy_no_remind_again_ll", "id"));


        // onClick tells these three apart by comparing getId() against the same resource names.
        bindPhoneButton.setOnClickListener(this);
        continueLoginButton.setOnClickListener(this);
        noRemindLayout.setOnClickListener(this);

        // 如果为强制绑定手机号，自动显示绑定手机号页面
        if (realNameAction.contains("mobile_must")) {
            // This runs inside onCreateView, so a mandatory bind adds the bind screen before the
            // user can use this prompt. contains() matches "mobile_must" on its own and also the
            // "mobile_must&..." combined values.
            goBindPhone();
        }

        ViewTintUtils.setRoundBackground(bindPhoneLayout);
        ViewTintUtils.applyTintColor(continueLoginButton);
        ViewTintUtils.applyTintColor(bindPhoneButton);

    }

    /**
     * 绑定手机号
     */
    private void goBindPhone() {
        // Builds the bind screen with the account and action this fragment received, under the
        // same keys, so BindPhoneFragment.onCreate reads them back unchanged.
        BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
        Bundle args = new Bundle();
        args.putParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info", "string")), accountInfo);
        args.putString(ResUtils.getString(ResUtils.getResId("wy_real_name_action", "string")), realNameAction);
        bindPhoneFragment.setArguments(args);
        BindPhoneRemote bindPhoneRemote = new BindPhoneRemoteImpl();
        // The presenter's constructor calls setPresenter on the fragment, so the new instance is
        // reachable through the fragment and needn't be kept here.
        new BindPhonePresenterImpl(bindPhoneFragment, bindPhoneRemote);
        // The bind screen goes into the wy_content_fl container, the same container goRealName
        // uses.
        FragmentUtils.addFragment(getFragmentManager(), bindPhoneFragment, ResUtils.getResId("wy_content_fl", "id"));

    }

    /**
     * 切换不再提醒状态
     */
    private void toggleNoRemindAgain() {
        // Each tap flips the flag and the icon together, so the two always agree.
        if (noRemindAgain) {
            noRemindAgain = false;
            noRemindIcon.setImageResource(ResUtils.getResId("wy_iv_select_false", "drawable"));
        } else {
            noRemindAgain = true;
            noRemindIcon.setImageResource(ResUtils.getResId("wy_iv_select_true", "drawable"));
        }

    }

    /**
     * 继续登录
     */
    private void continueLogin() {
        // Maps the action to the next step. For example, "mobile&real_name_must" opens real-name
        // verification with mustRealName true. "mobile", null, empty or any unlisted value closes
        // the login dialog, and that includes values containing "mobile_must".
        if (realNameAction == null || realNameAction.equals("")) {
            finishActivity();
        } else {
            switch (realNameAction) {
                case "mobile":/*非强制绑定手机号*/
                finishActivity();/*继续登录*/
                break;
                case "mobile&real_name":/*非强制绑定手机号,实名认证*/
                goRealName(accountInfo, false);/*非强制实名认证*/
                break;
                case "mobile&real_name_must":/*非强制绑定手机号,强制实名认证*/
                goRealName(accountInfo, true);/*强制实名认证*/
                break;
                default:
                finishActivity();/*继续登录*/
                break;
            }
        }
    }


    /**
     * 去实名认证
     */
    public void goRealName(AccountInfo accountInfo, boolean mustRealName) {
        // The account goes under wy_key_account_info and the mandatory flag under wy_is_coerce.
        // continueLogin passes true only for "mobile&real_name_must".
        Fragment realNameFragment = new RealNameFragment();

        Bundle args = new Bundle();
        args.putParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info", "string")), accountInfo);
        args.putBoolean(ResUtils.getString(ResUtils.getResId("wy_is_coerce", "string")), mustRealName);
        realNameFragment.setArguments(args);
        FragmentUtils.addFragment(getFragmentManager(), realNameFragment, ResUtils.getResId("wy_content_fl", "id"));
    }

    /**
     * Only closes the login dialog. The bind screen's version of this method also reopens the
     * floating ball sidebar.
     */
    public void finishActivity() {
        LanteVioHandler.closeLoginDialog();
    }

    /***********************************系统方法***************************************************/

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Sets the flag and icon back to unticked whenever the activity is created, so the
        // checkbox never reflects a previously saved choice.
        noRemindAgain = false;
        noRemindIcon.setImageResource(ResUtils.getResId("wy_iv_select_false", "drawable"));

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getResId("wy_bind_phone_btn", "id")) {/*绑定手机号*/
            goBindPhone();
        } else if (v.getId() == ResUtils.getResId("wy_continue_login_btn", "id")) {/*继续登录*/
            continueLogin();
        } else if (v.getId() == ResUtils.getResId("wy_no_remind_again_ll", "id")) {/*不再提醒*/
            toggleNoRemindAgain();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            accountInfo = getArguments().getParcelable(ResUtils.getString(ResUtils.getResId("wy_key_account_info", "string")));
            realNameAction = getArguments().getString(ResUtils.getString(ResUtils.getResId("wy_real_name_action", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getResId("wy_fragment_ask_bind_phone", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Written on every destroy, so leaving the box unticked overwrites an earlier saved true.
        SpUtils.getInstance().putBoolean(ResUtils.getString(ResUtils.getResId("wy_key_no_remind_again", "string")), noRemindAgain);/*记录不再提醒状态*/
        if (noRemindAgain) {
            // The time is written only when the box is ticked, under a literal key rather than a
            // resource string. An older time stays stored when the box is later left unticked.
            SpUtils.getInstance().put("key_no_remind_again_time", Long.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view must be focusable and focused for the key listener below to receive events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed. The press event and every other
                // key return false and pass through.
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });
    }
}
