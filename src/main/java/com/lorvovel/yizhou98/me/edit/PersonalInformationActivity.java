/*
 * Shows the signed-in user's avatar, nickname, phone and membership label from the application's
 * cached UserInfo, and lets the user replace the avatar. Tapping the avatar opens a dialog with an
 * album choice and a camera choice. Either choice builds a fresh TakePictureManager, and its
 * success callback hands the file to compressAndUploadFile, which compresses it with Luban and
 * passes the result to UploadPresenter. Activity results and permission results are forwarded to
 * the current TakePictureManager, so the picker can only report back through those overrides.
 * onUploadSucc writes the new photo into the cached UserInfo, and onResume re-reads that cache so
 * edits made on the name and phone screens appear on return.
 */
package com.lorvovel.yizhou98.me.edit;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.luban.Luban;
import com.zenlenix.luban.OnCompressListener;
import com.zenlenix.model.entity.UserInfo;
import com.zenlenix.presenter.UploadPresenter;
import com.zenlenix.utils.TakePictureManager;
import com.zenlenix.utils.UrlEncoderUtils;
import com.zenlenix.widget.TitleView;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.widget.dialog.SelCameraDialogFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

/**
 * desc   : 个人信息
 */
public class PersonalInformationActivity extends BaseActivity implements UploadPresenter.IUploadView  {

    private TitleView viewTitle;
    private CircleImageView ivHeadPortrait;
    private RelativeLayout rlNickname;
    private RelativeLayout rlPhone, rlVip;
    private TextView tvNickname;
    private TextView tvPhone, tvVip;
    /**
     * Replaced on every album or camera choice; the result and permission overrides below forward
     * to whichever instance is current and do nothing while it is still null.
     */
    TakePictureManager takePictureManager;
    private UploadPresenter uploadPresenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_personal_information;
    }

    @Override
    protected void init() {
        initView();
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();
        // The presenter is given this activity as its view, so upload results come back through
        // onUploadSucc or onFail.
        uploadPresenter = new UploadPresenter(this);
        //头像上传
        final PersonalInformationActivity activity = this;
        ivHeadPortrait.setOnClickListener(view -> {
            SelCameraDialogFragment fragment = SelCameraDialogFragment.newInstance();
            fragment.setOnAlbumClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.dismiss();
                    takePictureManager = new TakePictureManager(activity.mActivity);
                    // The album and camera paths use identical crop settings, so the avatar comes
                    // out the same whichever source is picked.
                    takePictureManager.setTailor(1, 1, 480, 480);
                    takePictureManager.startTakeWayByAlbum();
                    // The picked picture reaches this callback later, after onActivityResult
                    // forwards the result to this instance.
                    takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                        @Override
                        public void successful(boolean isCamera, File outFile, Uri uri) {
                            compressAndUploadFile(outFile);
                        }

                        @Override
                        public void failed(int errorCode, List<String> deniedPermissions) {

                        }
                    });
                }
            });
            fragment.setOnPhotographClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.dismiss();
                    takePictureManager = new TakePictureManager(activity.mActivity);
                    takePictureManager.setTailor(1, 1, 480, 480);
                    takePictureManager.startTakeWayByCarema();

                    takePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                        @Override
                        public void successful(boolean isCamera, File outFile, Uri uri) {
                            compressAndUploadFile(outFile);
                        }

                        @Override
                        public void failed(int errorCode, List<String> deniedPermissions) {
                            // Only the denied permission list is logged; nothing is shown to the
                            // user.
                            Log.e("==w", deniedPermissions.toString());
                        }
                    });
                }
            });
            fragment.show(activity.getSupportFragmentManager(), "SelCamera");
        });

        // Edits made on these screens show up here because onResume calls userUpdate when the user
        // comes back.
        rlNickname.setOnClickListener(view -> {
            startActivity(new Intent(activity, EditNameActivity.class));
        });
        rlPhone.setOnClickListener(view -> {
            startActivity(new Intent(activity, EditNumberActivity.class));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the foreground, not just once, so profile changes
        // made elsewhere are picked up.
        userUpdate();
    }


    /**
     * 用户数据变更
     */
    public void userUpdate() {
        // A null cache means no user data: the else branch shows the default avatar and a not-set
        // phone text.
        UserInfo info = YiZhouApplication.getInstance().getUserInfo();
        if (info != null) {
            // Exceptions from decoding the URL or starting the load are swallowed so the text
            // fields below are still filled.
            try {
                Glide.with(this).load(UrlEncoderUtils.urlDecode(info.getUserPhoto()))
                        .dontAnimate().error(R.drawable.avatar)
                        .into(ivHeadPortrait);
            } catch (Exception e) {
            }

            // Nickname wins, then the real name, then empty text; for example, an empty nickname
            // with the name set shows the name.
            if (!TextUtils.isEmpty(info.getNickname())) {
                tvNickname.setText(info.getNickname());
            } else {
                if (!TextUtils.isEmpty(info.getName())) {
                    tvNickname.setText(info.getName());
                } else {
                    tvNickname.setText("");
                }
            }
            tvPhone.setText(info.getMobile());
            // Each type value from 0 to 4 picks a label; any other value leaves tvVip with
            // whatever text it already had.
            if(info.getType()==0){
                tvVip.setText("普通会员");
            }else if(info.getType()==1){
                tvVip.setText("一级代理");
            }else if(info.getType()==2){
                tvVip.setText("普通会员");
            }
            else if(info.getType()==3){
                tvVip.setText("二级代理");
            }
            else if(info.getType()==4){
                tvVip.setText("艺洲推客");
            }
        } else {
            ivHeadPortrait.setImageResource(R.drawable.avatar);
            tvPhone.setText("未设置");
        }
    }

    /**
     * Must run before the listeners in init are attached, because they dereference these fields.
     */
    private void initView() {
        viewTitle = (TitleView) findViewById(R.id.view_title);
        ivHeadPortrait = (CircleImageView) findViewById(R.id.iv_head_portrait);
        rlNickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        rlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
        rlVip = (RelativeLayout) findViewById(R.id.rl_vip);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvVip = (TextView) findViewById(R.id.tv_vip);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null when no picture flow has been started yet, so unrelated results are ignored.
        if (takePictureManager != null) {
            takePictureManager.attachToActivityForResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (takePictureManager != null) {
            takePictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Checked in onPostResume, which reshows the progress dialog when it is true and then clears
     * it.
     */
    private boolean mReturningWithResult = false;

    /**
     * 压缩并上传文件
     */
    final void compressAndUploadFile(File file) {
        // Compression is limited by size, by a maximum height of 1080 and a maximum width of 720
        // before upload.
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

                        // The dialog is posted to the UI thread because this callback's thread is
                        // not guaranteed; the upload call itself is made directly from the
                        // callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                showProgressDialog();
                            }
                        });

                        uploadPresenter.uploadImage(file, 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (mReturningWithResult) {
            showProgressDialog();
        }
        mReturningWithResult = false;
    }

    @Override
    public void onUploadSucc(String photo) {
        hideProgressDialog();
        showToast("上传成功");
        // Updating the cache keeps the next userUpdate in onResume from reloading the old photo.
        YiZhouApplication.getInstance().getUserInfo().setUserPhoto(photo);
        // The default avatar is shown while the new image loads and if it fails.
        Glide.with(this).load(UrlEncoderUtils.urlDecode(photo)).dontAnimate().placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(ivHeadPortrait);
    }

    @Override
    public void onFail(String reason) {
        hideProgressDialog();
        showToast(reason);
    }
}
