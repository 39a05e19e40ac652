/*
 * Collects a real name and an ID card number, checks them locally, and sends them with the account
 * passed in the fragment arguments. If the server answers "ok", the login dialog closes.
 * onCreateView reads the arguments (account info and the coerce flag) before it calls initViews,
 * because initViews uses the flag to decide whether the close button is shown. The submit button
 * goes through submitRealName, which validates the input and then calls requestRealName. The close
 * button only closes the login dialog.
 */
package com.lantevio.sdkutil.login.realname;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantevio.sdkutil.base.BaseFragment;
import com.lantevio.sdkutil.bean.AccountInfo;
import com.lantevio.sdkutil.bean.result.ResultRealName.ResultRealNameBody;
import com.lantevio.sdkutil.common.LanteVioHandler;
import com.lantevio.sdkutil.result.WyObserver;
import com.lantevio.sdkutil.utils.LogUtils;
import com.lantevio.sdkutil.utils.MarqueTextView;
import com.lantevio.sdkutil.utils.RequestBuilder;
import com.lantevio.sdkutil.utils.ResUtils;
import com.lantevio.sdkutil.utils.RetrofitUtils;
import com.lantevio.sdkutil.utils.ToastUtils;
import com.lantevio.sdkutil.utils.ViewTintUtils;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public class RealNameFragment extends BaseFragment implements View.OnClickListener {
    private EditText realNameEdit;
    private EditText idCardEdit;
    private Button finishButton;
    private LinearLayout realNameLayout;
    private ImageView closeButton;
    /**
     * Comes from the fragment arguments and stays null when there are none; it is handed unchanged
     * to the request builder on submit.
     */
    private AccountInfo accountInfo;
    /**
     * Set from the arguments in onCreateView; when true, the close button is hidden and the user
     * can only submit. It stays false when no arguments are given.
     */
    private boolean isCoerce = false;

    private void initViews(View view) {
        realNameLayout = view.findViewById(ResUtils.getIdentifier("wy_real_name_ll", "id"));
        realNameEdit = view.findViewById(ResUtils.getIdentifier("wy_real_name_et", "id"));
        idCardEdit = view.findViewById(ResUtils.getIdentifier("wy_real_id_card_et", "id"));
        finishButton = view.findViewById(ResUtils.getIdentifier("wy_finish_btn", "id"));
        closeButton = view.findViewById(ResUtils.getIdentifier("wy_close_real_name_btn", "id"));
        // This check works only because onCreateView reads isCoerce before it calls initViews;
        // reading it later would leave the close button visible.
        if (isCoerce) {
            closeButton.setVisibility(View.GONE);
        }
        MarqueTextView.apply(idCardEdit);
        finishButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        ViewTintUtils.setRoundBackground(realNameLayout);
        ViewTintUtils.applyTintColor(finishButton);
    }

    public void finishActivity() {
        LanteVioHandler.closeLoginDialog();
    }

    private void submitRealName(AccountInfo accountInfo) {
        String strIdCard=getIdCardNumber();
        String strName=getRealName();
        // Both getters trim, so whitespace-only input counts as empty. A missing name, a missing
        // ID or an ID that ResUtils.isIdCardNumber rejects all show the same ID-number message,
        // even when only the name is missing.
        if (TextUtils.isEmpty(strIdCard) || TextUtils.isEmpty(strName) || !ResUtils.isIdCardNumber(strIdCard)) {
            showMsg(ResUtils.getString(ResUtils.getIdentifier("wy_please_enter_the_correct_id_card_number", "string")));
        } else {
            // Only input that passed all three checks reaches the network call.
            requestRealName(strIdCard, strName, accountInfo);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getIdentifier("wy_close_real_name_btn", "id")) {
            finishActivity();
        } else if (id == ResUtils.getIdentifier("wy_finish_btn", "id")) {
            submitRealName(accountInfo);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.getIdentifier("wy_fragment_real_name", "layout"), container, false);
        view.setOnTouchListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both argument keys are resolved from string resources, so they must match the keys
            // the caller used in its bundle, as showRealName in the switch-account fragment does.
            accountInfo = bundle.getParcelable(ResUtils.getString(ResUtils.getIdentifier("wy_key_account_info", "string")));
            isCoerce=bundle.getBoolean(ResUtils.getString(ResUtils.getIdentifier("wy_is_coerce","string")));
        }
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view is made focusable and given focus so that it receives key events and the
        // listener below sees the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed; the press returns false and is
                // passed on.
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });
    }

    public String getIdCardNumber(){
        return idCardEdit.getText().toString().trim();
    }
    public String getRealName(){
        return realNameEdit.getText().toString().trim();
    }

    private void showMsg(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Builds the parameters through RequestBuilder and sends them through RetrofitUtils; the
     * anonymous WyObserver handles the answer. A transport error is only logged after the base
     * class handles it, and no message is shown here.
     */
    public void requestRealName(final String cardId, final String name, AccountInfo accountInfo) {

        RetrofitUtils.getInstance().realName(RequestBuilder.getInstance()
                .realNameParams(cardId,name,accountInfo),new WyObserver<ResponseBody>(""){

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.error("实名认证错误，请检查");
            }

            @Override
            public void onNext(ResponseBody responseWrapper) {
                super.onNext(responseWrapper);
                try {
                    // getBody is called after super.onNext has received the response and reads the
                    // parsed ResultRealNameBody through the base observer.
                    ResultRealNameBody resultRealNameBody = getBody(ResultRealNameBody.class);
                    if (resultRealNameBody != null) {
                        // Only the exact status "ok" counts as success. Any other status logs and
                        // shows the server's errmsg, and a null body shows the network-error
                        // string with a fixed suffix. A null status throws here and ends in the
                        // catch below without showing a message.
                        if (resultRealNameBody.getStatus().equals("ok")) {
                            showMsg(ResUtils.getString(ResUtils.getIdentifier("wy_real_name_success", "string")));
                            finishActivity();
                            // Passing 0 for both animations means the activity transition after
                            // closing the dialog plays no animation.
                            getActivity().overridePendingTransition(0,0);
                        } else {
                            LogUtils.error(resultRealNameBody.getErrmsg());
                            showMsg(resultRealNameBody.getErrmsg());
                        }
                    } else {
                        String msg=ResUtils.getString(ResUtils.getIdentifier("wy_net_work_error", "string")) + ",msg:resultRealNameBody is null";
                        showMsg(msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }
}
