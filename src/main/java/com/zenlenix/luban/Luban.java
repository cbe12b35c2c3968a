/*
 * Compresses images into JPEG files in the luban folder of the app cache, on a new thread that
 * also makes the callbacks. For each file it reads the bounds, swaps width and height for EXIF
 * rotation and picks a target size; it then decodes with a power-of-two sample size, rotates and
 * scales to that exact size, and encodes. Setters should come before launch, since the thread
 * reads the fields when it runs.
 */
package com.zenlenix.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片压缩：Luban.compress(context, file 或 files).setMaxSize(..).setMaxWidth(..).putGear(..).launch(listener)。
 * 压缩在子线程进行，回调也在该子线程中。
 * 档位 4（自定义）按 setMaxWidth / setMaxHeight / setMaxSize 限制尺寸与大小，其他档位保持原尺寸、按固定质量重新编码。
 */
public class Luban {

    /**
     * Only this gear applies the size limits and starts at quality 90 with stepwise reduction; any
     * other value keeps the upright size at quality 60.
     */
    private static final int CUSTOM_GEAR = 4;
    private static final int DEFAULT_QUALITY = 60;

    private final File cacheDir;
    private final List<File> files;
    private int gear;
    /**
     * In KB; zero or less, the default, turns off the size loop.
     */
    private int maxSize;
    private int maxWidth;
    private int maxHeight;

    private Luban(Context context, List<File> files) {
        this.cacheDir = new File(context.getCacheDir(), "luban");
        this.files = files;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, Collections.singletonList(file));
    }

    public static Luban compress(Context context, List<File> files) {
        return new Luban(context, new ArrayList<>(files));
    }

    /**
     * 最大文件大小，单位 KB
     */
    public Luban setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public Luban setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public Luban setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public void launch(final OnCompressListener listener) {
        new Thread(() -> {
            listener.onStart();
            File result;
            try {
                // Only the first file is compressed; an empty list throws here and is reported
                // through onError.
                result = compressFile(files.get(0), 0);
            } catch (Exception e) {
                listener.onError(e);
                return;
            }
            listener.onSuccess(result);
        }).start();
    }

    public void launch(final OnMultiCompressListener listener) {
        new Thread(() -> {
            listener.onStart();
            List<File> results = new ArrayList<>();
            try {
                // The first failure ends the batch; results already written are dropped and only
                // the error is reported.
                for (int i = 0; i < files.size(); i++) {
                    results.add(compressFile(files.get(i), i));
                }
            } catch (Exception e) {
                listener.onError(e);
                return;
            }
            listener.onSuccess(results);
        }).start();
    }

    private File compressFile(File source, int index) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        int degree = readDegree(source);
        // At 90 or 270 degrees the stored image lies sideways, so the sides are swapped to
        // describe the upright picture.
        boolean swapped = degree == 90 || degree == 270;
        int width = swapped ? options.outHeight : options.outWidth;
        int height = swapped ? options.outWidth : options.outHeight;

        // 目标尺寸：长边、短边分别不超过限制中的长边、短边
        float scale = 1f;
        // Example: an upright 4000x3000 image with limits 1080x1920 gives 1920/4000 = 0.48 and
        // 1080/3000 = 0.36, so the scale is 0.36 and the target 1440x1080. The scale is capped at
        // 1, so images are never enlarged; both limits must be positive for any resizing.
        if (gear == CUSTOM_GEAR && maxWidth > 0 && maxHeight > 0) {
            int longLimit = Math.max(maxWidth, maxHeight);
            int shortLimit = Math.min(maxWidth, maxHeight);
            scale = Math.min(1f, Math.min((float) longLimit / Math.max(width, height),
                    (float) shortLimit / Math.min(width, height)));
        }
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));

        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles while decoding at the next size would still cover the target on both sides, so
        // the sampled bitmap is never smaller than the target. Example: 4000x3000 toward 1440x1080
        // gives 2000x1500, which fits, so 2; at 4 the width of 1000 is below 1440, so it stops at
        // 2.
        while (width / (options.inSampleSize * 2) >= targetWidth && height / (options.inSampleSize * 2) >= targetHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        int decodedWidth = swapped ? bitmap.getHeight() : bitmap.getWidth();
        int decodedHeight = swapped ? bitmap.getWidth() : bitmap.getHeight();
        matrix.postScale((float) targetWidth / decodedWidth, (float) targetHeight / decodedHeight);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself when nothing changes, so the source is
        // recycled only when a separate bitmap was made.
        if (scaled != bitmap) {
            bitmap.recycle();
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = gear == CUSTOM_GEAR ? 90 : DEFAULT_QUALITY;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        // Steps quality down by 10 while the output is over the KB limit, stopping at 10, so it
        // can still exceed maxSize; from 90 that is at most eight re-encodes.
        while (gear == CUSTOM_GEAR && maxSize > 0 && stream.size() > maxSize * 1024 && quality > 10) {
            quality -= 10;
            stream.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        scaled.recycle();

        cacheDir.mkdirs();
        File target = new File(cacheDir, System.currentTimeMillis() + "_" + index + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            stream.writeTo(out);
        }
        return target;
    }

    /**
     * Turns the EXIF orientation tag into degrees; any other value, including mirrored ones, or an
     * unreadable file gives 0.
     */
    private static int readDegree(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
