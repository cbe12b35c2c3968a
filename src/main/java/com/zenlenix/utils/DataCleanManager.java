/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. Both operations walk each tree recursively. The size is formatted
 * into a short text with two decimals.
 */
package com.zenlenix.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部与外部缓存目录，含图片缓存）的大小统计与清理
 */
public class DataCleanManager {

    /**
     * 缓存总大小，如 "1.25MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // External storage is counted only while mounted; otherwise only the internal cache is
        // measured.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteFiles(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // External cache is emptied only while storage is mounted, matching how size is
            // measured.
            deleteFiles(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录下的所有文件，保留目录本身，以免正在使用的缓存目录消失
     */
    private static void deleteFiles(File dir) {
        // listFiles returns null for a non-directory or on an I/O error, and both then count as
        // nothing to delete.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied but not removed, so empty folders stay behind.
                deleteFiles(file);
            } else {
                // The result of delete is ignored, so a file that cannot be removed stays and the
                // walk goes on.
                file.delete();
            }
        }
    }

    private static long getFolderSize(File dir) {
        // A null directory, for example a missing external cache, measures as 0.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;
        for (File file : files) {
            // Directories add their contents recursively; file sizes are in bytes.
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }

    private static String getFormatSize(long size) {
        // Example: 1,310,720 bytes is 1280 KB, then 1.25 MB, so the result is "1.25MB".
        double kb = size / 1024.0;
        if (kb < 1) {
            // Under 1024 bytes, including 0, the result is "0K" rather than a fraction.
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            // Locale.US keeps the decimal point as "." in every system language.
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", gb);
    }
}
