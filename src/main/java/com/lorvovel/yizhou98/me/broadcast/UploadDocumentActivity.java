/*
 * Collects a photo of the front and of the back of an ID card, then hands both uploaded paths back
 * to the calling screen. Each side's button opens SelCameraDialogFragment, and the chosen album or
 * camera source runs through a fresh TakePictureManager. The picked file then goes through
 * compressAndUploadFile, which uses Luban and then UploadPresenter.uploadImage, and the presenter
 * answers through onUploadSucc or onFail. The shared field imgType decides which side an upload
 * result fills. The upload button returns RESULT_OK only once both paths are set.
 */
package com.lorvovel.yizhou98.me.broadcast;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.luban.Luban;
import com.zenlenix.luban.OnCompressListener;
import com.zenlenix.presenter.UploadPresenter;
import com.zenlenix.utils.TakePictureManager;
import com.zenlenix.utils.UrlEncoderUtils;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.widget.dialog.SelCameraDialogFragment;

import java.io.File;
import java.util.List;

public class UploadDocumentActivity extends BaseActivity implements UploadPresenter.IUploadView {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView tvUpload;
    private ImageView ivFront;
    private ImageView btnFront;
    private ImageView ivBack;
    private ImageView btnBack;

    /**
     * Replaced on every album or camera choice; only the latest instance receives the forwarded
     * activity and permission results, so an earlier pick's callbacks no longer get them.
     */
    private TakePictureManager takePictureManager;
    private UploadPresenter uploadPresenter;
    /**
     * Holds the path exactly as passed to onUploadSucc, still encoded; it is decoded only for
     * display, and an empty value means that side has not been uploaded yet.
     */
    private String frontImgUrl;
    private String backImgUrl;
    /**
     * Read when the upload finishes, not when the pick starts, so the value at the moment
     * onUploadSucc runs decides which side the result fills.
     */
    private int imgType;//0-正面，1-反面
    private boolean mReturningWithResult = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_upload_document;
    }

    @Override
    protected void init() {

        initView();
        // Passing this as the view routes upload results back to onUploadSucc and onFail below.
        uploadPresenter = new UploadPresenter(this);

        toolbar.setNavigationOnClickListener(v -> finish());
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        tvUpload = (TextView) findViewById(R.id.tv_upload);
        ivFront = (ImageView) findViewById(R.id.iv_front);
        btnFront = (ImageView) findViewById(R.id.btn_front);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        btnBack = (ImageView) findViewById(R.id.btn_back);

        tvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Front is checked before back, so with both missing only the front prompt is
                // shown.
                if (TextUtils.isEmpty(frontImgUrl)){
                    showToast("请上传身份证正面");
                    return;
                }
                if (TextUtils.isEmpty(backImgUrl)){
                    showToast("请上传身份证反面");
                    return;
                }

                // The caller reads the two paths from these extras in its own onActivityResult.
                Intent mIntent = new Intent();
                mIntent.putExtra("frontImgUrl", frontImgUrl);
                mIntent.putExtra("backImgUrl", backImgUrl);
                // 设置结果，并进行传送
                UploadDocumentActivity.this.setResult(RESULT_OK, mIntent);
                finish();
            }
        });

        btnFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap; the inner listeners capture it so they can
                // dismiss it before the picker opens.
                SelCameraDialogFragment dialogFragment = SelCameraDialogFragment.newInstance();
                dialogFragment.setOnAlbumClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        // Set before picking so that the later onUploadSucc stores the result as
                        // the front image.
                        imgType = 0;
                        dialogFragment.dismiss();
                        takePictureManager = new TakePictureManager(mActivity);
                        // A new manager gets the crop settings before the album is opened.
                        takePictureManager.setTailor(1, 1, 480, 480);
                        takePictureManager.startTakeWayByAlbum();
                        // Registering after start still works, because the picked file only
                        // arrives later through onActivityResult and attachToActivityForResult.
                        takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                            @Override
                            public void successful(boolean isCamera, File outFile, Uri outUri) {
                                // Hands the cropped file to compressAndUploadFile; the progress
                                // dialog appears only once compression succeeds.
                                compressAndUploadFile(outFile);
                            }

                            @Override
                            public void failed(int errorCode, List<String> deniedList) {

                            }
                        });
                    }
                });
                dialogFragment.setOnPhotographClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        imgType = 0;
                        dialogFragment.dismiss();
                        takePictureManager = new TakePictureManager(mActivity);
                        takePictureManager.setTailor(1, 1, 480, 480);
                        //通过相机，并进行裁剪
                        takePictureManager.startTakeWayByCarema();
                        takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                            @Override
                            public void successful(boolean isCamera, File outFile, Uri outUri) {

                                compressAndUploadFile(outFile);
                            }

                            @Override
                            public void failed(int errorCode, List<String> deniedList) {

                                Log.e("==w", deniedList.toString());
                            }
                        });
                    }
                });

                dialogFragment.show(getSupportFragmentManager(), "SelCamera");
            }
        });

        // Mirrors the front button, but with imgType 1 so the result fills backImgUrl and ivBack.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelCameraDialogFragment dialogFragment = SelCameraDialogFragment.newInstance();
                dialogFragment.setOnAlbumClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        imgType = 1;
                        dialogFragment.dismiss();
                        takePictureManager = new TakePictureManager(mActivity);
                        takePictureManager.setTailor(1, 1, 480, 480);
                        takePictureManager.startTakeWayByAlbum();
                        takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                            @Override
                            public void successful(boolean isCamera, File outFile, Uri outUri) {
                                compressAndUploadFile(outFile);
                            }

                            @Override
                            public void failed(int errorCode, List<String> deniedList) {

                            }
                        });
                    }
                });
                dialogFragment.setOnPhotographClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        imgType = 1;
                        dialogFragment.dismiss();
                        takePictureManager = new TakePictureManager(mActivity);
                        takePictureManager.setTailor(1, 1, 480, 480);
                        //通过相机，并进行裁剪
                        takePictureManager.startTakeWayByCarema();
                        takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                            @Override
                            public void successful(boolean isCamera, File outFile, Uri outUri) {

                                compressAndUploadFile(outFile);
                            }

                            @Override
                            public void failed(int errorCode, List<String> deniedList) {

                                Log.e("==w", deniedList.toString());
                            }
                        });
                    }
                });

                dialogFragment.show(getSupportFragmentManager(), "SelCamera");
            }
        });
    }

    /**
     * Hides the dialog shown in compressAndUploadFile, then fills the slot chosen by imgType. For
     * example, with imgType 0 the path goes to frontImgUrl and is drawn into ivFront. Glide gets
     * the URL-decoded form, while the field keeps the raw form for the result intent.
     */
    @Override
    public void onUploadSucc(String filePath) {

        hideProgressDialog();
        showToast("上传成功");
        if (imgType == 0) {
            frontImgUrl = filePath;
            Glide.with(UploadDocumentActivity.this)
                    .load(UrlEncoderUtils.urlDecode(filePath))
                    .dontAnimate()
                    .into(ivFront);
        } else if (imgType == 1) {
            backImgUrl = filePath;
            Glide.with(UploadDocumentActivity.this)
                    .load(UrlEncoderUtils.urlDecode(filePath))
                    .dontAnimate()
                    .into(ivBack);
        }
    }

    /**
     * Also closes the progress dialog opened before the upload, so a failure does not leave it
     * spinning.
     */
    @Override
    public void onFail(String message) {
        hideProgressDialog();
        showToast(message);
    }

    /**
     * The null check covers results that arrive before any pick has created a manager; otherwise
     * the result is forwarded so the picker can continue to cropping or deliver its file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (takePictureManager != null) {
            takePictureManager.attachToActivityForResult(requestCode, resultCode, data);
        }
    }

    /**
     * Forwards permission answers so the current manager can go on with the camera or album flow
     * it requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (takePictureManager != null) {
            takePictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 压缩 并上传图片
     */
    private void compressAndUploadFile(File file) {

        // Compression limits are passed to Luban before upload; only the compressed file from
        // onSuccess is uploaded, never the original.
        Luban.compress(this, file)
                .setMaxSize(200)
                .setMaxHeight(1080)
                .setMaxWidth(720)
                .putGear(4)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // runOnUiThread shows the dialog on the main thread whichever thread Luban
                        // calls back on, while the upload call itself is made directly from the
                        // callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgressDialog();
                            }
                        });
                        // 传file 和 key
                        uploadPresenter.uploadImage(file, 1);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The flag is cleared after every check, so the dialog is shown at most once per time the
        // flag is set.
        if (mReturningWithResult) {
            showProgressDialog();
        }
        mReturningWithResult = false;
    }
}
