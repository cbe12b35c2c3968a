/*
 * Picks an image from the gallery or takes one with the camera, optionally runs the system crop,
 * and reports a non-empty cache file or an error code to the listener. Each step starts another
 * activity; the page must forward its results so the state kept in the fields (source, photo file,
 * crop file, crop settings) carries across the steps. Camera use first asks for the CAMERA
 * permission and resumes when the permission result is forwarded.
 */
package com.zenlenix.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图 / 拍照，可选裁剪。页面需把 onActivityResult 与 onRequestPermissionsResult 转给
 * attachToActivityForResult 与 onRequestPermissionsResult，结果经 takePictureCallBackListener 返回。
 */
public class TakePictureManager {

    /**
     * These codes must differ from the page's own request codes, because the page forwards every
     * result and this class claims any of these four.
     */
    private static final int REQUEST_ALBUM = 1101;
    private static final int REQUEST_CAMERA = 1102;
    private static final int REQUEST_CROP = 1103;
    private static final int REQUEST_PERMISSION = 1104;

    /** 权限被拒绝，deniedPermissions 为被拒的权限 */
    private static final int ERROR_PERMISSION_DENIED = 0;
    /** 取消或未取得图片 */
    private static final int ERROR_NO_PICTURE = 1;

    private final Activity activity;
    private takePictureCallBackListener listener;

    /**
     * Once setTailor is called, cropping stays on for every later picture from this instance.
     */
    private boolean isTailor;
    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;

    /**
     * Set when a flow starts and passed to the listener on success.
     */
    private boolean fromCamera;
    /**
     * Set only when the camera opens; the camera result is read from it.
     */
    private File photoFile;
    /**
     * Set when a crop starts; the crop result is read from it.
     */
    private File cropFile;

    public TakePictureManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 开启裁剪：宽高比 aspectX:aspectY，输出 outputX × outputY 像素
     */
    public void setTailor(int aspectX, int aspectY, int outputX, int outputY) {
        this.isTailor = true;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    public void setTakePictureCallBackListener(takePictureCallBackListener listener) {
        this.listener = listener;
    }

    public void startTakeWayByAlbum() {
        fromCamera = false;
        // Tries the gallery pick first and falls back to the general content chooser when nothing
        // handles ACTION_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void startTakeWayByCarema() {
        fromCamera = true;
        // Without the permission, the camera opens later from onRequestPermissionsResult instead
        // of here.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
            return;
        }
        openCamera();
    }

    private void openCamera() {
        // The camera writes the full-size photo into this cache file through a FileProvider Uri
        // instead of returning a thumbnail.
        photoFile = newCacheFile("IMG_");
        Uri uri = uriOf(photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // ClipData carries the output Uri so the read and write grant flags reach the camera app.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // Walks only as far as both arrays go, so uneven arrays cannot overflow.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty grantResults means the request was interrupted, which is treated as denied.
        if (denied.isEmpty() && grantResults.length > 0) {
            openCamera();
        } else {
            if (denied.isEmpty()) {
                // Reports CAMERA as denied when no individual denial was listed, so the list is
                // never empty on this path.
                denied.add(Manifest.permission.CAMERA);
            }
            fail(ERROR_PERMISSION_DENIED, denied);
        }
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes belong to the page and are left alone.
        if (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled gallery, camera or crop step is reported as ERROR_NO_PICTURE with an
            // empty list.
            fail(ERROR_NO_PICTURE, new ArrayList<>());
            return;
        }
        File picture;
        if (requestCode == REQUEST_ALBUM) {
            if (data == null || data.getData() == null) {
                fail(ERROR_NO_PICTURE, new ArrayList<>());
                return;
            }
            // The picked image is copied into the cache so crop and FileProvider work on a file
            // this app owns.
            picture = newCacheFile("IMG_");
            try {
                copy(data.getData(), picture);
            } catch (IOException e) {
                fail(ERROR_NO_PICTURE, new ArrayList<>());
                return;
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // If photoFile was never set, it is null here and the check below reports failure.
            picture = photoFile;
        } else {
            picture = cropFile;
            // A crop result is delivered directly and is never cropped again.
            deliver(picture);
            return;
        }
        // A zero-length file means nothing was written, for example when the camera saved no
        // photo.
        if (picture == null || picture.length() == 0) {
            fail(ERROR_NO_PICTURE, new ArrayList<>());
        } else if (isTailor) {
            startCrop(picture);
        } else {
            deliver(picture);
        }
    }

    /**
     * 系统裁剪；没有能处理裁剪的应用时直接返回原图
     */
    private void startCrop(File source) {
        cropFile = newCacheFile("CROP_");
        Uri out = uriOf(cropFile);
        // Uses the system crop action; devices without a handler take the fallback below.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriOf(source), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // return-data false makes the cropper write to EXTRA_OUTPUT instead of returning a bitmap
        // in the Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, out));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // With no crop app, the uncropped picture is delivered instead.
            deliver(source);
            return;
        }
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    private void deliver(File file) {
        if (file == null || file.length() == 0) {
            fail(ERROR_NO_PICTURE, new ArrayList<>());
            return;
        }
        if (listener != null) {
            listener.successful(fromCamera, file, Uri.fromFile(file));
        }
    }

    private void fail(int errorCode, List<String> deniedPermissions) {
        if (listener != null) {
            listener.failed(errorCode, deniedPermissions);
        }
    }

    private File newCacheFile(String prefix) {
        // Named by the current millisecond, so files created within the same millisecond would
        // share a name.
        return new File(activity.getCacheDir(), prefix + System.currentTimeMillis() + ".jpg");
    }

    private Uri uriOf(File file) {
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    private void copy(Uri uri, File target) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        // openInputStream can return null, and this becomes an IOException that the album branch
        // reports as ERROR_NO_PICTURE.
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        // Both streams are closed even when copying fails.
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    public interface takePictureCallBackListener {
        /**
         * @param isCamera 图片是否来自相机
         * @param outFile  最终图片（裁剪后的或原图的副本）
         */
        void successful(boolean isCamera, File outFile, Uri uri);

        void failed(int errorCode, List<String> deniedPermissions);
    }
}
