/*
 * Callbacks that OrderBasePresenter fires when a delete, cancel or delivery request succeeds.
 */
package com.zenlenix.presenter.order;

import com.zenlenix.base.IBaseRefreshView;

public interface IOrderBaseView extends IBaseRefreshView {
    void onDeleteSucc();
    void onCancelSucc();
    void onDeliverySucc();
}
