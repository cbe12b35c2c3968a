/*
 * Holds the view callback; after release iView is null, so it must be checked before use.
 */
package com.zenlenix.base;

/**
 * Presenter 基类，持有页面回调；页面销毁时 release
 */
public class BasePresenter<V extends IBaseView> {

    protected V iView;

    public BasePresenter(V iView) {
        this.iView = iView;
    }

    public void release() {
        iView = null;
    }
}
