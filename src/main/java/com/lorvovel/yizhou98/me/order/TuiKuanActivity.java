/*
 * Lets the user apply for a refund on one order. It reads an OrderDetail from the launching
 * intent, shows its date, item count, freight and amount, and loads refund reasons through
 * TuiKuanPresenter. It then collects a typed description, a chosen reason and up to three gallery
 * images. Submitting checks the description and then the reason, shows a progress dialog and runs
 * the images through Luban compression. On success the compressed files go to uploadFile, which
 * uploads each one and gathers the returned URLs into imageObjec under "images". The presenter's
 * onApplySucc and onFail callbacks hide the dialog, and success returns RESULT_OK to the caller
 * and closes the screen.
 */
package com.lorvovel.yizhou98.me.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.base.adapter.RecyItemClickListener;
import com.zenlenix.luban.Luban;
import com.zenlenix.luban.OnMultiCompressListener;
import com.zenlenix.model.entity.CartInfo;
import com.zenlenix.model.entity.OrderDetail;
import com.zenlenix.model.entity.TuiKuanInfo;
import com.zenlenix.presenter.UploadPresenter;
import com.zenlenix.presenter.order.TuiKuanPresenter;
import com.zenlenix.utils.FileImageUpload;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.widget.DashLineDecoration;
import com.zenlenix.widget.dialog.DialogFragmentHelper;
import com.zenlenix.widget.dialog.IDialogResultListener;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.MenDianImage;
import com.lorvovel.yizhou98.me.adapter.ImageAdapter;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuiKuanActivity extends BaseActivity<TuiKuanPresenter> implements TuiKuanPresenter.ITuiKuanView{

    private Toolbar toolbar;
    private TextView tvTime ;
    private RecyclerView recyclerView,recyImage;
    private TextView tvTotalGoods;
    private TextView tvTotalPrice;
    private RelativeLayout relReason;
    private TextView tvReason;
    private EditText etContent;
    private FrameLayout fraPhoto;
    private TextView btnSubmit;

    /**
     * Order being refunded, read from the intent extras in init; it also supplies goodsType and
     * every value shown in the summary texts.
     */
    private OrderDetail orderInfo;
    private ImageAdapter tuikuanAdapter;
    private String goodsType;
    /**
     * Request payload under construction; uploadFile stores the uploaded image URLs in it under
     * the key "images".
     */
    private JSONObject imageObjec = new JSONObject();
    /**
     * Comma-separated ids of every item in the order, built in init with a trailing comma, so ids
     * 12 and 15 give "12,15,".
     */
    private String orderItemId = "";


    @Override
    protected int getLayoutResId() {
        return R.layout.tuikuan_activity;
    }

    @Override
    protected void init() {
        // 查找布局元素
        toolbar = findViewById(R.id.toolbar);
        tvTime = findViewById(R.id.tv_time);
        recyclerView = findViewById(R.id.recyclerView);
        tvTotalGoods = findViewById(R.id.tv_total_goods);
        tvTotalPrice = findViewById(R.id.tv_total_price);
        relReason = findViewById(R.id.rel_reason);
        tvReason = findViewById(R.id.tv_reason);
        etContent = findViewById(R.id.et_content);
        fraPhoto = findViewById(R.id.fra_photo);
        recyImage = findViewById(R.id.recy_image);
        btnSubmit = findViewById(R.id.btn_submit);

        // 设置点击事件
        relReason.setOnClickListener(this);
        fraPhoto.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(view-> {
            finish();
        });

        // The presenter must exist before getReasonList is called at the end of init and before
        // any click reads presenter.tuiKuanInfoList.
        presenter = new TuiKuanPresenter(this);

        // 求出商品件数
        int totalGoods = 0;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderInfo = (OrderDetail) bundle.getSerializable("com.qianseit.westore.EXTRA_DATA");
            if (orderInfo != null) {
                goodsType = orderInfo.getGoodsType();
            }
        }
        // 商品列表
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DashLineDecoration());
        recyclerView.setNestedScrollingEnabled(false);

        tvTime.setText("订单时间："+orderInfo.getOrderDate());
        // Walks every order item once to build orderItemId and sum the quantities; quantities 2
        // and 1 give the text 共3件商品 followed by the freight.
        for (CartInfo cartInfo : orderInfo.getOrderItems()){
            orderItemId += cartInfo.getId() +",";
            totalGoods += cartInfo.getQuantity();
        }
        tvTotalGoods.setText("共" + totalGoods+"件商品"+"(含运费"+orderInfo.getFreight()+")");
        tvTotalPrice.setText(""+orderInfo.getAmount());

        tuikuanAdapter = new ImageAdapter(this);
        // Three-column grid for the picked images; the 5dp decoration adds space only to the right
        // and bottom of each cell.
        GridLayoutManager manager1 = new GridLayoutManager(this, 3);
        recyImage.setLayoutManager(manager1);
        recyImage.addItemDecoration(new SpaceItemDecoration(JUtils.dip2px(5)));
        recyImage.setAdapter(tuikuanAdapter);

        tuikuanAdapter.setOnItemClickListener(new RecyItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Tapping an image removes it. After removing index 0 of three images the count is
                // 2, so positions 0 and 1 are rebound and each holder reports its current
                // position.
                tuikuanAdapter.getData().remove(position);
                tuikuanAdapter.notifyItemRemoved(position);
                tuikuanAdapter.notifyItemRangeChanged(position, tuikuanAdapter.getItemCount() - position);

            }
        });

        // The progress dialog stays until onReasonList or onFail reports back from getReasonList.
        showProgressDialog();
        presenter.getReasonList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rel_reason:
                // Uses the list the presenter holds; before it has loaded, showReason returns
                // without opening a dialog.
                showReason(presenter.tuiKuanInfoList);
                break;
            case R.id.btn_submit:
                // The description is checked before the reason, so an empty description is
                // reported first even when no reason has been chosen either.
                if (TextUtils.isEmpty(etContent.getText().toString())){
                    showToast("请输入退款原因");
                    return;
                }
                if (TextUtils.isEmpty(tvReason.getText().toString())){
                    showToast("请选择退款原因");
                    return;
                }
                // The keyboard is closed and the dialog stays up until compression fails or a
                // presenter callback hides it.
                JUtils.closeInputMethod(TuiKuanActivity.this);
                showProgressDialog();
                uploadFileAndCompress();
                break;
            case R.id.fra_photo:
                // Caps the selection at three images; a fourth tap shows a message instead of
                // opening the picker.
                if(tuikuanAdapter.getItemCount() == 3){
                    showToast("最多上传3张");
                    return;
                }
                TuiKuanActivity activity = this;
                // Camera and storage permissions are requested together, and granted is true only
                // when all of them are given; the gallery picker then starts with request code 0.
                RxPermissions.getInstance(this)
                        .request(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted->{
                    if (granted){
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        activity.startActivityForResult(intent, 0);
                    }else{
                        activity.showToast("未获取权限,请到应用中设置");
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, the gallery pick, is handled. The picked content URI is resolved to
        // a file path and appended to the grid. Any failure, including a null data intent, is
        // caught and only logged.
        if (requestCode == 0) {
            try {
                String imagePath = FileImageUpload.getFilePathFromContentUri(data.getData(), this);
                tuikuanAdapter.addMoreData(new MenDianImage(new File(imagePath)));
            } catch (Exception ee) {
                Log.e("TAG-->Error", ee.toString());
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private  Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10086){
                uploadFile();
            }
        }
    };

    private void uploadFileAndCompress() {
        // 图片压缩上传 图片压缩后最大为200k
        List<File> fileList = new ArrayList<>();
        // Collects the File behind every image currently in the grid.
        List<MenDianImage> menDianImageList = tuikuanAdapter.getData();
        for (MenDianImage menDianImage : menDianImageList){
            fileList.add(menDianImage.getFile());
        }
        // With no images, compression is skipped and uploadFile runs with cacheList as it stands.
        if (fileList.size() == 0){
            Message message = new Message();
            message.what = 10086;
            handler.handleMessage(message);
            return;
        }

        // Each image is limited to 200KB and 720x1080. A compression error hides the dialog and
        // shows a message, so a failed compression never reaches the upload step.
        Luban.compress(this, fileList)
                .setMaxSize(200)                // 图片最大 200KB
                .setMaxHeight(1080)             // 图片高
                .setMaxWidth(720)               // 图片宽
                .putGear(4)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<File> file) {
                        // The compressed files replace cacheList, so uploadFile uploads these
                        // rather than the originals.
                        cacheList = file;
                        Message message = new Message();
                        message.what = 10086;
                        handler.handleMessage(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        showToast("图片压缩失败");
                    }
                });
    }
    // 上传图片
    List<File> cacheList = new ArrayList<>();
    private void uploadFile() {
        JSONArray imgArray = new JSONArray();
        // The latch is sized to the file count and counted down on success and on failure alike,
        // so await returns once every upload has reported, whatever its outcome.
        CountDownLatch latch = new CountDownLatch(cacheList.size());
        for (File file : cacheList){
            new UploadPresenter(new UploadPresenter.IUploadView() {
                @Override
                public void onUploadSucc(String imgUrl) {
                    // Each uploaded image becomes {"type":0,"imageUrl":url} in the array, appended
                    // in the order the callbacks arrive.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type",0);
                        jsonObject.put("imageUrl",imgUrl);
                        imgArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    latch.countDown();
                }

                @Override
                public void onFail(String message) {
                    latch.countDown();
                }
            }).uploadImage(file,1);
        }
        try {
            // await is skipped when there are no files; a latch with count zero would also return
            // at once.
            if (cacheList.size() != 0){
                latch.await();
            }
            // imageObjec gets the array even when some or all uploads failed; a failed upload just
            // contributes no entry.
            imageObjec.put("images",imgArray);
            etContent.getText().toString();
            tvReason.getText().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onReasonList(List<TuiKuanInfo> list) {
        hideProgressDialog();
    }

    private void showReason(List<TuiKuanInfo> list) {
        if (list == null) return;
        // Dialog items are the reason names in list order, so the selected index maps straight
        // back to the same TuiKuanInfo.
        String[] items = new String[list.size()];
        for( int i=0; i < list.size(); i++ ) {
            items[i] = list.get(i).getName();
        }

        DialogFragmentHelper.showListDialog(getSupportFragmentManager(), "选择退款原因", items,
                new IDialogResultListener<Integer>() {
                    @Override
                    public void onDataResult(Integer result) {
                        TuiKuanInfo tuiKuanInfo = list.get(result);
                        tvReason.setText(tuiKuanInfo.getName());
                    }
                },
                true);
    }

    @Override
    public void onApplySucc(String message) {
        hideProgressDialog();
        showToast(message);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFail(String message) {
        showToast(message);
        hideProgressDialog();
    }

    /**
     * Adds the given pixel space below and to the right of each grid cell, leaving the top and
     * left offsets at zero.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;
        public SpaceItemDecoration(int space) {
            this.space=space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom=space;
            outRect.right=space;
        }

    }

    private void initView() {
        relReason = findViewById(R.id.rel_reason);
    }
}
