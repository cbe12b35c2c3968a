package com.zenlenix.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileImageUpload {

    /**
     * 由相册返回的 Uri 得到图片文件路径。file:// 直接取路径；content:// 先查 MediaStore 的路径列，
     * 查不到（如系统不再提供该列）时把内容复制到缓存目录并返回副本路径。
     */
    public static String getFilePathFromContentUri(Uri uri, Context context) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // A file Uri already carries its path, so no query is needed.
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String path = null;
        // Asks only for the DATA column, so the value is read at index 0.
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        // A path is returned only if the file exists and is readable; otherwise the code falls
        // back to a copy.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // Named by the current millisecond, so two copies within the same millisecond would
        // overwrite each other.
        File copy = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        InputStream in = resolver.openInputStream(uri);
        // openInputStream can return null, and this is turned into an IOException for the caller.
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        // Both streams are closed even if a read or write fails, and the IOException then reaches
        // the caller.
        try (InputStream input = in; OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        return copy.getAbsolutePath();
    }
}
