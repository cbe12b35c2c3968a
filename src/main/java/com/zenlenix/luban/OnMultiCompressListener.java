/*
 * Batch callbacks: start, then either all result files in input order or the first error.
 */
package com.zenlenix.luban;

import java.io.File;
import java.util.List;

/**
 * 多张压缩回调，均在压缩所用的子线程中调用
 */
public interface OnMultiCompressListener {

    void onStart();

    void onSuccess(List<File> fileList);

    void onError(Throwable e);
}
