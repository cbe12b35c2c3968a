/*
 * Collects a return or refund request for one order item and submits it through TuiKuanPresenter.
 * init reads orderItemId and amount from the intent extras. It wires a type picker with three
 * fixed entries and a reason picker whose list arrives later in onReasonList. It also guards the
 * amount field's format and lets the user add up to eight JPEG or PNG images. On submit,
 * sendCommend validates the form and either calls orderReturns at once or compresses the images
 * with Luban. After compression, uploadFile uploads each file, waits on a CountDownLatch for every
 * callback, and sends the image URLs in the same orderReturns call.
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
import com.zenlenix.model.entity.OrderDetail;
import com.zenlenix.model.entity.TuiKuanInfo;
import com.zenlenix.presenter.UploadPresenter;
import com.zenlenix.presenter.order.TuiKuanPresenter;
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

public class RefundActivity extends BaseActivity<TuiKuanPresenter>
        implements TuiKuanPresenter.ITuiKuanView {

    private EditText etRefund, etPhone, etMoney;
    private View llMoney, rlType, rlReason;
    private TextView tvMoneyText, tvType, tvNum, tvReason, tvSubmit;
    private AddPhotosView addPhoto;
    private CustomDialog customDialog;
    /**
     * Filled by sendCommend at submit time and read again by uploadFile, so the request carries
     * the values captured when submit was tapped.
     */
    private String content, reason, phone, money, amount;
    /**
     * Must match the check in onActivityResult, which only accepts picker results carrying this
     * code.
     */
    private static int REQUEST_CODE_CHOOSE = 102;
    private static final int DECIMAL_DIGITS = 2;
    private ArrayList<TuiKuanInfo> types;
    private List<TuiKuanInfo> reasons;
    private TitleView viewTitle;
    private OrderDetail orderInfo;
    private List<String> stringList;
    /**
     * Sent as the image payload; it stays an empty object until uploadFile adds an "images" array
     * to it.
     */
    private JSONObject imageObjec = new JSONObject();
    private String orderItemId = "";
    /**
     * Holds the id of the chosen type entry (0, 1 or 2); -1 means nothing was picked and makes
     * sendCommend stop.
     */
    private int type = -1;
    List<Uri> mSelected;
    /**
     * Replaced by the compressed files from Luban's onSuccess; uploadFile uploads exactly this
     * list.
     */
    List<File> cacheList = new ArrayList<>();

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            orderItemId = bundle.getString("orderItemId");
            amount = bundle.getString("amount");
        }
        customDialog = new CustomDialog(this);
        viewTitle = (TitleView) findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        etRefund = (EditText) findViewById(R.id.et_refund);
        llMoney = findViewById(R.id.ll_money);
        etMoney = (EditText) findViewById(R.id.et_money);
        etPhone = (EditText) findViewById(R.id.et_phone);
        rlType = findViewById(R.id.rl_type);
        rlReason = findViewById(R.id.rl_reason);
        tvMoneyText = (TextView) findViewById(R.id.tv_money_text);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvReason = (TextView) findViewById(R.id.tv_reason);
        addPhoto = (AddPhotosView) findViewById(R.id.add_photo);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvMoneyText.setText("最多¥" + amount);
        presenter = new TuiKuanPresenter(this);
        presenter.getReasonList();
        // The ids set here are what the type dialog callback stores in type and what orderReturns
        // finally receives.
        TuiKuanInfo info1 = new TuiKuanInfo(),
                info2 = new TuiKuanInfo(),
                info3 = new TuiKuanInfo();
        info1.setName("退货退款");
        info1.setId(0);
        info2.setName("退款");
        info2.setId(1);
        info3.setName("换货");
        info3.setId(2);
        types = new ArrayList<>();
        types.add(info1);
        types.add(info2);
        types.add(info3);
        rlType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != customDialog) {
                    customDialog.showRefundTypeDg(types, "退款类型", new CustomDialog.OnDialogCheckedListener() {
                        @Override
                        public void onChecked(CustomDialog dialog, int position, Object obj) {
                            if (obj != null) {
                                TuiKuanInfo info = (TuiKuanInfo) obj;
                                type = info.getId();
                                tvType.setText(info.getName());
                            }
                        }
                    });
                }
            }
        });
        rlReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != customDialog) {
                    // The reason list comes from onReasonList after presenter.getReasonList
                    // returns.
                    customDialog.showRefundTypeDg(reasons, "退款原因", new CustomDialog.OnDialogCheckedListener() {
                        @Override
                        public void onChecked(CustomDialog dialog, int position, Object obj) {
                            if (obj != null) {
                                TuiKuanInfo info = (TuiKuanInfo) obj;
                                // Only the display text is kept; sendCommend reads the reason back
                                // from tvReason, so an empty label counts as no reason chosen.
                                tvReason.setText(info.getName());
                            }
                        }
                    });
                }
            }
        });
        etRefund.addTextChangedListener(new TextWatcher() {
            // The counter shows NUM minus the current length, e.g. 20 typed characters give 150;
            // this watcher itself does not cut the input.
            final int NUM = 170;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int size = s.toString().length();
                tvNum.setText("您还可以输入" + (NUM - size) + "个字");
            }
        });
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Trims to two decimals: for "12.345" the length is 6 and the dot index is 2,
                    // so 6-1-2=3 exceeds 2 and the text becomes subSequence(0, 5), which is
                    // "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + DECIMAL_DIGITS + 1);
                        // setText runs this watcher again on the trimmed text; reassigning s only
                        // changes the local copy used by the later checks.
                        etMoney.setText(s);
                        etMoney.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    etMoney.setText(s);
                    etMoney.setSelection(2);
                }

                // A leading zero not followed by a dot is cut back to the single "0", e.g. "05"
                // becomes "0".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        etMoney.setText(s.subSequence(0, 1));
                        etMoney.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        llMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the money row routes keyboard input to etMoney.
                showSoftInputFromWindow(mActivity, etMoney);
            }
        });
        tvSubmit.setOnClickListener(v -> sendCommend());
        // Kept equal to the picker's maxSelectable(8) so both sides cap the image count at eight.
        addPhoto.setMaxLenght(8);
        addPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //表示添加图片的按钮
                if (position == parent.getAdapter().getCount() - 1) {
                    // Asks for storage write permission first; the picker opens only if it is
                    // granted, otherwise a toast is shown.
                    RxPermissions.getInstance(mActivity)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(final Boolean granted) {
                                    if (granted) {
                                        // The picker returns through onActivityResult with
                                        // REQUEST_CODE_CHOOSE.
                                        Matisse.from(mActivity)
                                                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                                                .theme(R.style.Matisse_Dracula)
                                                .countable(true) // true:选中后显示数字;false:选中后显示对勾
                                                .maxSelectable(8)
                                                .gridExpectedSize(getResources()
                                                        .getDimensionPixelSize(R.dimen.grid_expected_size))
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
        //    延时200毫秒显示软键盘
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Opens the keyboard on the description field once the delay has passed.
                inputMethodManager.showSoftInput(etRefund, 0);
            }
        }, 200);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_refund;
    }

    @Override
    public void onFail(String ex) {

    }

    /**
     * 提交
     */
    private void sendCommend() {
        // Checks run in a fixed order (type, reason, description, amount), and only the first
        // missing field is reported; phone is never checked and may be empty.
        content = etRefund.getText().toString().trim();
        reason = tvReason.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        money = etMoney.getText().toString().trim();
        if (type == -1) {
            ToastUtil.showToast(mActivity, "请选择退款类型");
            return;
        } else if (TextUtils.isEmpty(reason)) {
            ToastUtil.showToast(mActivity, "请选择申请原因");
            return;
        } else if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(mActivity, "请写下您的退款原因");
            return;
        } else if (TextUtils.isEmpty(money)) {
            ToastUtil.showToast(mActivity, "请输入退款金额");
            return;
        }
        // Without images the request goes out immediately with imageObjec as it stands, skipping
        // compression and upload.
        if (null == addPhoto.getLocalImageList() || addPhoto.getLocalImageList().size() <= 0) {
            presenter.orderReturns(type, orderItemId, reason, money, content, phone, imageObjec.toString());
            return;
        }
        // Rebuilds File objects from the stored paths so Luban can compress them.
        List<File> files = new ArrayList<>();
        ArrayList<AddPhoto> localImages = addPhoto.getLocalImageList();
        for (int i = 0; i < localImages.size(); i++) {
            files.add(new File(localImages.get(i).getImagePath()));
        }
        uploadFileAndCompress(files);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result carrying another request code leaves the image list
        // unchanged.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            mSelected = Matisse.obtainResult(data);
            stringList = Matisse.obtainPathResult(data);
            // The picked paths are passed to addPhoto, which sendCommend later reads through
            // getLocalImageList.
            addPhoto.setImageList(stringList);
            Log.d("Matisse", "mSelected: " + mSelected);
            Log.d("Matisse", "stringList: " + stringList);
        }
    }

    /**
     * 压缩上传
     */
    private void uploadFileAndCompress(List<File> files) {
        // An empty list skips compression and goes straight to uploadFile, which then sends an
        // empty images array.
        if (files.size() == 0) {
            Message message = new Message();
            message.what = 10086;
            // handleMessage is called directly rather than posted, so uploadFile runs
            // synchronously on the calling thread.
            handler.handleMessage(message);
            return;
        }
        // Compression limits are at most 200 in size, 720 by 1080 pixels, with gear 4.
        Luban.compress(mActivity, files)
                .setMaxSize(200)                // 设置最大合处理成的图片大小
                .setMaxHeight(1080).setMaxWidth(720) // 设置最大宽高
                .putGear(4)      // 设置压缩档位
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        // cacheList is only replaced when compression succeeds; onError does
                        // nothing, so no request is sent after a compression error.
                        cacheList = fileList;
                        Message msg = new Message();
                        msg.what = 10086;
                        handler.handleMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    private void uploadFile() {
        JSONArray imgArray = new JSONArray();
        // The count equals the number of files, and each success or failure counts down once, so
        // await returns only after every upload has reported back.
        CountDownLatch latch = new CountDownLatch(cacheList.size());
        for (File file : cacheList) {
            new UploadPresenter(new UploadPresenter.IUploadView() {
                @Override
                public void onUploadSucc(String result) {
                    JSONObject imgObject = new JSONObject();
                    try {
                        // Every uploaded image is added as an object with type 0 and its returned
                        // URL.
                        imgObject.put("type", 0);
                        imgObject.put("imageUrl", result);
                        imgArray.put(imgObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    latch.countDown();
                }

                @Override
                public void onFail(String msg) {
                    // A failed upload adds no entry, e.g. three files with one failure send an
                    // images array of two.
                    latch.countDown();
                }
            }).uploadImage(file, 1);
        }
        try {
            // With no files the latch starts at zero, so the wait is skipped and the empty array
            // is sent.
            if (cacheList.size() != 0) {
                latch.await();
            }
            // Produces a payload of the form {"images":[{"type":0,"imageUrl":...}]} for
            // orderReturns.
            imageObjec.put("images", imgArray);
            presenter.orderReturns(type, orderItemId, reason, money, content, phone, imageObjec.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 10086) {
                uploadFile();
            }
        }
    };

    @Override
    public void onReasonList(List<TuiKuanInfo> datas) {
        // A null list is ignored, so the reason picker keeps whatever list it had before.
        if (null == datas) {
            return;
        }
        reasons = datas;
    }

    @Override
    public void onApplySucc(String msg) {
        // A successful submission shows a toast and closes the screen.
        showToast("提交成功");
        finish();
    }
}
