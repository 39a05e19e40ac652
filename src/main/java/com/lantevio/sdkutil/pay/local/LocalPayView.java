/*
 * View contract for the pay-method screen, adding nothing to BaseView.
 */
package com.lantevio.sdkutil.pay.local;

import com.lantevio.sdkutil.base.BaseView;

public interface LocalPayView extends BaseView<LocalPayPresenter>{
}
