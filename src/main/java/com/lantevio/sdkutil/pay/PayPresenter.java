/*
 * Presenter contract for the pay dialog, adding nothing to BasePresenter.
 */
package com.lantevio.sdkutil.pay;

import com.lantevio.sdkutil.base.BasePresenter;

public interface PayPresenter extends BasePresenter {

}
