/*
 * Downloads an update apk with OkHttp into the cache directory while a non-cancelable progress
 * dialog shows percentages, then launches the system installer. showDownloadDialog creates the
 * dialog before starting the download, because the callbacks update and dismiss it. Network
 * callbacks run off the main thread and post every UI change to the main handler. The dialog's
 * cancel button cancels the call, and a cancelled download ends silently.
 */
package com.zenlenix.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.zenlenix.utils.jutils.JUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本更新：带进度的对话框中下载 apk 到缓存目录，完成后调起安装
 */
public class UpdateAppManager {

    private final Context context;
    private final String apkUrl;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created in showDownloadDialog, which must run before any download callback touches it.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so the cancel button can stop the running download.
     */
    private Call call;

    public UpdateAppManager(Context context, String apkUrl) {
        this.context = context;
        this.apkUrl = apkUrl;
    }

    public void showDownloadDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        // Not cancelable by back or outside taps, so the cancel button is the only way to stop.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialog, which) -> {
            if (call != null) {
                // Cancelling makes OkHttp report a failure, which onDownloadFailed ignores because
                // the call is cancelled.
                call.cancel();
            }
            dialog.dismiss();
        });
        progressDialog.show();
        // Starts the download only after the dialog exists, since the callbacks use
        // progressDialog.
        downloadApk();
    }

    public Dialog getProgressDialog() {
        return progressDialog;
    }

    private void downloadApk() {
        // A fixed name, so each download overwrites the previous apk.
        final File apkFile = new File(context.getCacheDir(), "update.apk");
        call = new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread; UI work is posted to the main thread inside
                // onDownloadFailed.
                onDownloadFailed(call);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // Closes the response so its connection is released before reporting failure.
                    response.close();
                    onDownloadFailed(call);
                    return;
                }
                // contentLength is -1 when the server sends no length, and the bar then stays at 0
                // until the end.
                long total = body.contentLength();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apkFile)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (total > 0) {
                            // Multiplies before dividing to keep precision: 2,500,000 of
                            // 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
                            final int progress = (int) (done * 100 / total);
                            // ProgressDialog must be updated on the main thread, so every step is
                            // posted there.
                            handler.post(() -> progressDialog.setProgress(progress));
                        }
                    }
                } catch (IOException e) {
                    // A read error, including one caused by cancel, goes through the same failure
                    // path, which stays silent when cancelled.
                    onDownloadFailed(call);
                    return;
                }
                handler.post(() -> {
                    // The installer starts before the dialog is dismissed, both on the main
                    // thread.
                    installApk(apkFile);
                    progressDialog.dismiss();
                });
            }
        });
    }

    private void onDownloadFailed(Call call) {
        // A cancelled call shows no toast, since the dialog was already dismissed by the cancel
        // button.
        if (call.isCanceled()) {
            return;
        }
        handler.post(() -> {
            JUtils.Toast("下载失败");
            progressDialog.dismiss();
        });
    }

    private void installApk(File apkFile) {
        // Uses a FileProvider Uri, so the authority must match a provider declared for this
        // package.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets it
        // open the cached file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
