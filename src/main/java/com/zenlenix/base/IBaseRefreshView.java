/*
 * Adds stopRefresh to the failure callback for screens with pull-to-refresh.
 */
package com.zenlenix.base;

/**
 * 带下拉刷新的页面回调
 */
public interface IBaseRefreshView extends IBaseView {

    void stopRefresh();
}
