/*
 * Posts a review for the items of one order, with three star ratings, required text and up to 8
 * photos. init reads an OrderDetail from the extras, joins every item id into one comma-terminated
 * string and shows the first item's name and image. Photos are picked through Matisse after a
 * storage permission request and land in AddPhotosView. On submit, text alone goes straight to the
 * presenter. With photos, the files are compressed, each one is uploaded by its own
 * UploadPresenter, and a latch waits for all of them before the image URLs are sent as JSON. A
 * successful post shows a toast and closes the screen.
 */
package com.lorvovel.yizhou98.me.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.luban.Luban;
import com.zenlenix.luban.OnMultiCompressListener;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.CartInfo;
import com.zenlenix.model.entity.OrderDetail;
import com.zenlenix.presenter.UploadMoreImagePresenter;
import com.zenlenix.presenter.UploadPresenter;
import com.zenlenix.presenter.me.ReleaseEvaluatePresenter;
import com.zenlenix.utils.ToastUtil;
import com.zenlenix.utils.UrlEncoderUtils;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.AddPhoto;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;
import com.lorvovel.yizhou98.widget.view.AddPhotosView;
import com.lorvovel.yizhou98.widget.view.RatingBar;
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

/**
 * 发表评价或晒单
 */
public class ReleaseEvaluateActivity extends BaseActivity implements ReleaseEvaluatePresenter.IReleaseEvaluateView, UploadMoreImagePresenter.IUploadView {
    private TitleView viewTitle;
    private ImageView ivCommodityImage;
    private TextView tvTitle;
    private RatingBar ratingBar;
    private RatingBar ratingBar2;
    private RatingBar ratingBar3;
    private EditText etEvaluate;
    private AddPhotosView addPhoto;
    private TextView tvSubmit;
    /**
     * Gets an "images" array once uploads finish. Without photos it is still empty and is sent as
     * "{}".
     */
    private JSONObject imageObjec = new JSONObject();
    private OrderDetail orderInfo;
    private String orderItemId = "";//用,分隔
    private UploadMoreImagePresenter mUploadMoreImagePresenter;
    private ReleaseEvaluatePresenter mReleaseEvaluatePresenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_release_evaluate;
    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If there are no extras or no such entry, orderInfo stays null: the title and image
            // keep their layout defaults and orderItemId stays "".
            orderInfo = (OrderDetail) bundle.getSerializable("com.qianseit.westore.EXTRA_DATA");
        }
        viewTitle = (TitleView) findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();

        ivCommodityImage = (ImageView) findViewById(R.id.iv_commodity_image);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);
        ratingBar3 = (RatingBar) findViewById(R.id.ratingBar3);
        etEvaluate = (EditText) findViewById(R.id.et_evaluate);
        addPhoto = (AddPhotosView) findViewById(R.id.add_photo);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);

        if (orderInfo != null) {
            // Item ids are collected only when getOrderItems() is non-null; the null check below
            // guards the title and image.
            if (orderInfo.getOrderItems() != null) {
                for (CartInfo cartInfo : orderInfo.getOrderItems()) {
                    // Every id gets a trailing comma, so items 11 and 12 give "11,12,".
                    orderItemId = orderItemId + cartInfo.getId() + ",";
                }
            }
            if (orderInfo.getOrderItems() != null && orderInfo.getOrderItems().size() > 0) {
                tvTitle.setText(orderInfo.getOrderItems().get(0).getName());
                ImageUtils.setImage(UrlEncoderUtils.urlDecode(orderInfo.getOrderItems().get(0).getImageUrl()), ivCommodityImage, mActivity);
            }
        }

        mUploadMoreImagePresenter = new UploadMoreImagePresenter(this);
        mReleaseEvaluatePresenter = new ReleaseEvaluatePresenter(this);

        tvSubmit.setOnClickListener((view) -> sendCommend());
        // The cap of 8 matches maxSelectable(8) in the picker below.
        addPhoto.setMaxLenght(8);
        addPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only a tap on the last cell of the grid opens the picker; taps on other cells do
                // nothing here.
                if (i == adapterView.getAdapter().getCount() - 1) {
                    // The permission is requested on every tap. A denial shows a toast and opens
                    // no picker.
                    RxPermissions.getInstance(mActivity).request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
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
        // The keyboard request is posted 200 ms later on this thread's looper instead of being
        // made at once inside init.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etEvaluate, 0);
            }
        }, 200);
    }

    private void sendCommend() {
        String content = etEvaluate.getText().toString().trim();
        // Text that is empty after trimming stops the submit, and no upload starts.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(mActivity, "请写下您的评价");
            return;
        }
        // A null or empty photo list skips compression and uploading, and the review is posted
        // with imageObjec still "{}".
        if (addPhoto.getLocalImageList() != null && addPhoto.getLocalImageList().size() > 0) {
            List<File> fileList = new ArrayList<>();
            ArrayList<AddPhoto> addPhotoArrayList = addPhoto.getLocalImageList();
            for (int i = 0; i < addPhotoArrayList.size(); i++) {
                fileList.add(new File(addPhotoArrayList.get(i).getImagePath()));
            }
            uploadFileAndCompress(fileList);
        } else {
            // getShowCount is cast to int, so any fractional part of a rating is dropped.
            mReleaseEvaluatePresenter.toReleaseEvaluate(orderItemId, (int) ratingBar.getShowCount(), (int) ratingBar2.getShowCount(), (int) ratingBar3.getShowCount(), content, imageObjec.toString());
        }
    }

    private void uploadFileAndCompress(List<File> fileList) {
        // An empty list skips compression and goes straight to uploadFile with the current
        // cacheList.
        if (fileList.size() == 0) {
            Message message = new Message();
            message.what = 10086;
            handler.handleMessage(message);
            return;
        }
        // Compression is limited to 720x1080 with setMaxSize(200) and gear 4. The compressed
        // files, not the originals, are what get uploaded.
        Luban.compress(mActivity, fileList)
                .setMaxSize(200)
                .setMaxHeight(1080)
                .setMaxWidth(720)
                .putGear(4)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(List<File> list) {
                        // The compressed files replace cacheList. handleMessage is then called
                        // directly, so uploadFile runs on the thread that delivered onSuccess.
                        cacheList = list;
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
     * Holds the files uploadFile sends, which are the output of the last compression.
     */
    List<File> cacheList = new ArrayList<>();

    /**
     * 上传文件列表
     */
    private void uploadFile() {
        JSONArray imgArray = new JSONArray();
        // One count per file. Both success and failure count down, so await returns once every
        // upload has called back.
        CountDownLatch latch = new CountDownLatch(cacheList.size());
        for (File file : cacheList) {
            UploadPresenter mUploadPresenter = new UploadPresenter(new UploadPresenter.IUploadView() {
                @Override
                public void onUploadSucc(String url) {
                    JSONObject imgObject = new JSONObject();
                    try {
                        // Each uploaded image becomes {"type":0,"imageUrl":url}. Entries follow
                        // the order in which uploads finish, and failed uploads add nothing.
                        imgObject.put("type", 0);
                        imgObject.put("imageUrl", url);
                        imgArray.put(imgObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    latch.countDown();
                }

                @Override
                public void onFail(String err) {
                    latch.countDown();
                }
            });
            mUploadPresenter.uploadImage(file, 1);
        }
        try {
            // With no files the wait is skipped and an empty images array is sent.
            if (cacheList.size() != 0) {
                latch.await();
            }

            // With two successful uploads this gives
            // {"images":[{"type":0,"imageUrl":...},{"type":0,"imageUrl":...}]}.
            imageObjec.put("images", imgArray);
            String content = etEvaluate.getText().toString().trim();
            mReleaseEvaluatePresenter.toReleaseEvaluate(orderItemId, (int) ratingBar.getShowCount(), (int) ratingBar2.getShowCount(), (int) ratingBar3.getShowCount(), content, imageObjec.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request code passed to forResult, which onActivityResult checks.
     */
    private static int REQUEST_CODE_CHOOSE = 102;

    List<Uri> mSelected;
    private List<String> stringList;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            // mSelected is only logged; the file paths in stringList are what reach AddPhotosView.
            mSelected = Matisse.obtainResult(data);
            stringList = Matisse.obtainPathResult(data);
            addPhoto.setImageList(stringList);
            Log.d("Matisse", "mSelected: " + mSelected);
            Log.d("Matisse", "stringList: " + stringList);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only code 10086, sent after compression, starts the upload.
            if (message.what == 10086) {
                uploadFile();
            }
        }
    };

    @Override
    public void onFail(String err) {

    }

    @Override
    public void onUploadSucc(BaseData baseData) {

    }

    @Override
    public void onReleaseEvaluateSuc() {
        // finish closes the screen only after the presenter reports success.
        showToast("评价成功");
        finish();
    }
}
