/*
 * Single-method callback that hands a dialog's result back.
 */
package com.zenlenix.widget.dialog;

public interface IDialogResultListener<T> {

    void onDataResult(T result);
}
