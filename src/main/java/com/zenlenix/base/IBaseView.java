/*
 * Root callback every view implements; onFail receives a failure message.
 */
package com.zenlenix.base;

/**
 * 所有页面回调的基础接口
 */
public interface IBaseView {

    void onFail(String msg);
}
