/*
 * Subclasses the support-library FileProvider without changes, so the manifest can register it
 * under this class name.
 */
package com.lorvovel.yizhou98.provider;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
