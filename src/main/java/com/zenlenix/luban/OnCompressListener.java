/*
 * Single-file callbacks: start, then either the result or the error.
 */
package com.zenlenix.luban;

import java.io.File;

/**
 * 单张压缩回调，均在压缩所用的子线程中调用
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
