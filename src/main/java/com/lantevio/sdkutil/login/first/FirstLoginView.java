package com.lantevio.sdkutil.login.first;

import com.lantevio.sdkutil.base.BaseView;

/**
 * First-login view; the presenter toggles its loading state and the account list.
 */
public interface FirstLoginView extends BaseView<FirstLoginPresenter> {

    void setLoading(boolean loading);

    void showAccountList();

    void hideAccountList();

}
