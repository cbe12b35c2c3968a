/*
 * Collects a return shipment's carrier, tracking number, phone, reason text and up to 8 photos,
 * and submits them through EditLogisticsPresenter. The carrier list is requested once in init and
 * cached in carriers for the picker dialog, which sets carrierId and the displayed name. On
 * submit, a form without photos goes straight to submitLogistics with an empty image object. With
 * photos, Luban compresses the files into cacheList and a what-10086 message starts uploadFile,
 * which uploads each file, waits on a CountDownLatch for every callback and then submits the
 * collected URLs. A successful submit shows a toast and closes the screen.
 */
package com.lorvovel.yizhou98.me.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.luban.Luban;
import com.zenlenix.luban.OnMultiCompressListener;
import com.zenlenix.model.entity.TuiKuanInfo;
import com.zenlenix.presenter.UploadPresenter;
import com.zenlenix.presenter.order.EditLogisticsPresenter;
import com.zenlenix.utils.ToastUtil;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.AddPhoto;
import com.lorvovel.yizhou98.widget.dialog.CustomDialog;
import com.lorvovel.yizhou98.widget.view.AddPhotosView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class EditLogisticsActivity extends BaseActivity<EditLogisticsPresenter> implements EditLogisticsPresenter.IEditLogisticsView {
    private EditText etRefund;
    private EditText etTrackingNo;
    private EditText etPhone;
    private TextView tvType;
    private View rlType;
    private TextView tvNum;
    private AddPhotosView addPhoto;
    private TextView tvSubmit;
    private TitleView viewTitle;
    /**
     * JSON passed as the images argument: it serializes to "{}" when no photos were picked, and
     * uploadFile adds an "images" array to it.
     */
    private JSONObject imageObjec = new JSONObject();
    /**
     * Stays "" only when the intent carries no extras at all.
     */
    private String returnId = "";
    /**
     * -1 means no carrier has been chosen yet; sendCommend will not submit while it still holds
     * -1.
     */
    private int carrierId = -1;
    private CustomDialog customDialog;
    /**
     * Null until onLogisticsList delivers a non-null list; the dialog receives whatever this holds
     * at click time.
     */
    private List<TuiKuanInfo> carriers;
    private List<String> stringList;
    /**
     * These four are captured by sendCommend and read again by uploadFile, so the asynchronous
     * photo path submits the same values the user entered.
     */
    private String logisticsName;
    private String content;
    private String phone;
    private String trackingNo;
    /**
     * Matched in onActivityResult to tell picker results apart from other results.
     */
    private static int REQUEST_CODE_CHOOSE = 102;
    List<Uri> mSelected;
    /**
     * Holds the compressed files from Luban; uploadFile sizes its latch from it and uploads each
     * entry.
     */
    List<File> cacheList = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10086) {
                uploadFile();
            }
        }
    };


    @Override
    protected void init() {
        Bundle ex = getIntent().getExtras();
        if (ex != null) {
            returnId = ex.getString("returnId");
        }
        customDialog = new CustomDialog(this);
        viewTitle = (TitleView) findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        etRefund = (EditText) findViewById(R.id.et_refund);
        etTrackingNo = (EditText) findViewById(R.id.et_money);
        etPhone = (EditText) findViewById(R.id.et_phone);
        rlType = findViewById(R.id.rl_type);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvNum = (TextView) findViewById(R.id.tv_num);
        addPhoto = findViewById(R.id.add_photo);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);

        // The presenter must be assigned before getLogisticsList and before any click handler that
        // calls it.
        presenter = new EditLogisticsPresenter(this);
        // Fills carriers asynchronously; until it arrives the carrier dialog is given null.
        presenter.getLogisticsList();

        rlType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customDialog != null) {
                    customDialog.showRefundTypeDg(carriers, "物流公司", new CustomDialog.OnDialogCheckedListener() {
                        @Override
                        public void onChecked(CustomDialog customDialog, int which, Object value) {
                            // A pick that carries no value leaves carrierId and the label
                            // unchanged.
                            if (value != null) {
                                // The cast assumes the dialog hands back an element of the
                                // carriers list it was given.
                                TuiKuanInfo tuiKuanInfo = (TuiKuanInfo) value;
                                carrierId = tuiKuanInfo.getId();
                                tvType.setText(tuiKuanInfo.getName());
                            }
                        }
                    });
                }
            }
        });
        etRefund.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters after each edit, e.g. 20 characters typed gives a remaining
                // count of 170 - 20 = 150.
                int num = s.toString().length();
                tvNum.setText("您还可以输入" + (170 - num) + "个字");
            }
        });
        tvSubmit.setOnClickListener(v -> sendCommend());

        // Caps the grid at 8 photos, the same limit passed to maxSelectable below.
        addPhoto.setMaxLenght(8);
        addPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell, the add button, opens the picker; taps on existing photos
                // are not handled here.
                if (position == parent.getAdapter().getCount() - 1) {
                    // Storage permission is requested on each tap; a denial shows a toast and the
                    // picker is not opened.
                    RxPermissions.getInstance(mActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                // 进行打开操作
                                Matisse.from(mActivity)
                                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                                        .theme(R.style.Matisse_Dracula)
                                        .countable(true)
                                        .maxSelectable(8)
                                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                        .thumbnailScale(0.85f)
                                        .imageEngine(new GlideEngine())
                                        .forResult(REQUEST_CODE_CHOOSE);
                            } else {
                                showToast("请检查是否开启手机读写的权限");
                            }
                        }
                    });
                }
            }
        });

        showInput();


    }

    private void showInput() {
        // Posted 200 ms later, after init has returned, so the keyboard request for etRefund runs
        // once the layout is showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etRefund, 0);
            }
        }, 200);
    }

    /**
     * Checks run in order carrier, reason, tracking number; the first one that fails shows its
     * toast and returns, so only one message appears at a time. Phone is not checked.
     */
    private void sendCommend() {
        // The carrier name is read back from the label the dialog set, so it matches carrierId.
        logisticsName = tvType.getText().toString().trim();
        content = etRefund.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        trackingNo = etTrackingNo.getText().toString().trim();
        if (carrierId == -1) {
            ToastUtil.showToast(mActivity, "请选择物流公司");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(mActivity, "请写下您的退款原因");
            return;
        }
        // The tracking number is read from etTrackingNo, so this is the field checked and sent as the
        // tracking value.
        if (TextUtils.isEmpty(trackingNo)) {
            ToastUtil.showToast(mActivity, "请填写物流单号");
            return;
        }
        // A null or empty image list takes the direct submit path.
        if (addPhoto.getLocalImageList() != null && addPhoto.getLocalImageList().size() > 0) {
            List<File> files = new ArrayList<>();
            ArrayList<AddPhoto> list = addPhoto.getLocalImageList();
            for (int i = 0; i < list.size(); i++) {
                // Each local photo path becomes a File in grid order before compression.
                File file = new File(list.get(i).getImagePath());
                files.add(file);
            }
            uploadFileAndCompress(files);
        } else {
            presenter.submitLogistics(returnId, trackingNo, logisticsName, content, phone, imageObjec.toString());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves the photo grid untouched.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            mSelected = Matisse.obtainResult(data);
            stringList = Matisse.obtainPathResult(data);
            // The picker's file paths, not its Uris, feed the grid that sendCommend later reads.
            addPhoto.setImageList(stringList);
            Log.d("Matisse", "mSelected: " + mSelected);
            Log.d("Matisse", "stringList: " + stringList);
        }
    }

    private void uploadFileAndCompress(List<File> files) {
        //进行多张图片压缩
        if (files.size() == 0) {
            // An empty file list skips compression and goes straight to the upload step with
            // cacheList as it stands.
            Message message = new Message();
            message.what = 10086;
            handler.handleMessage(message);
            return;
        }

        Luban.compress(mActivity, files)
                .setMaxSize(200)                // 最大压缩的尺寸
                .setMaxHeight(1080)              // 限制最大高度
                .setMaxWidth(720)               // 限制最大宽度
                .putGear(4)      // 设置模式选择
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        // uploadFile reads the compressed files from this field.
                        cacheList = fileList;
                        // Calling handleMessage directly instead of sending the message runs
                        // uploadFile at once on the thread that delivered onSuccess.
                        Message message = new Message();
                        message.what = 10086;
                        handler.handleMessage(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Starts one UploadPresenter per file; both success and failure count the latch down, so await
     * returns after every file has reported. A failed upload is simply absent from the array, e.g.
     * 3 files with one failure end with a latch at 0 and 2 entries.
     */
    private void uploadFile() {

        final JSONArray imgArray = new JSONArray();

        // One count per file, so the latch reaches zero only after every upload callback has
        // fired.
        final CountDownLatch latch = new CountDownLatch(cacheList.size());

        for (final File file : cacheList) {

            UploadPresenter.IUploadView iUploadView = new UploadPresenter.IUploadView() {
                @Override
                public void onUploadSucc(String url) {
                    // Shadows the field; each array entry has the form {"type":0,"imageUrl":url},
                    // in the order the callbacks arrive.
                    JSONObject imageObjec = new JSONObject();
                    try {
                        imageObjec.put("type", 0);
                        imageObjec.put("imageUrl", url);
                        imgArray.put(imageObjec);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    latch.countDown();
                }

                @Override
                public void onFail(String err) {
                    latch.countDown();
                }
            };
            UploadPresenter uploadPresenter = new UploadPresenter(iUploadView);
            uploadPresenter.uploadImage(file, 1);
        }
        try {
            // With no files the wait is skipped and an empty array is submitted.
            if (cacheList.size() != 0) {
                latch.await();//等待所有图片上传回调完成
            }
            // The submitted payload becomes {"images":[...]}.
            imageObjec.put("images", imgArray);
            presenter.submitLogistics(returnId, trackingNo, logisticsName, content, phone, imageObjec.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_logistics;
    }

    @Override
    public void onLogisticsList(List<TuiKuanInfo> tuiKuanInfos) {
        if (tuiKuanInfos == null) {
            return;
        }
        carriers = tuiKuanInfos;
    }

    @Override
    public void onApplySucc(String s) {
        showToast("提交成功");
        finish();
    }

    @Override
    public void onFail(String s) {

    }
}
