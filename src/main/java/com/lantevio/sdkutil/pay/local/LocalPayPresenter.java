/*
 * Presenter contract for the pay-method screen, adding nothing to BasePresenter.
 */
package com.lantevio.sdkutil.pay.local;

import com.lantevio.sdkutil.base.BasePresenter;

public interface LocalPayPresenter extends BasePresenter {

}
