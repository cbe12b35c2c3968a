/*
 * Started service that fetches new-user coupon popup data and shows it as a dialog over the top
 * activity from ActivityStackManager. A "type" extra of 1 shows the popup unconditionally.
 * Otherwise the popup shows only when the server flag isShowNewUser is "1", and then at most once
 * per day, using the yyyy-MM-dd date stored under "time" in SpUtils. Confirming the popup sends a
 * logged-out user to login; for a logged-in user it claims the coupon through getCoupon and swaps
 * the popup for a result image dialog.
 */
package com.lorvovel.yizhou98.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.BaseData;
import com.zenlenix.presenter.NewUserCouponPresenter;
import com.zenlenix.utils.ActivityStackManager;
import com.zenlenix.utils.ToastUtil;
import com.zenlenix.utils.UrlEncoderUtils;
import com.zenlenix.utils.jutils.JUtils;
import com.lorvovel.yizhou98.user.LoginActivity;
import com.lorvovel.yizhou98.utils.DateUtil;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.utils.SpUtils;
import com.lorvovel.yizhou98.widget.dialog.CustomDialog;

public class ShowCouponPopService extends Service {
    /**
     * Offer dialog currently shown; it is kept so the claim callbacks can dismiss it.
     */
    private CustomDialog dialog;


    private int type;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and works only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service may receive a null intent; type then keeps its current value, which
        // is 0 on a fresh instance.
        if(intent != null){
            type = intent.getIntExtra("type",0);
        }
        // Each start command triggers a new fetch, so every start may show a popup, subject to the
        // type and daily checks.
        getCouponPopInfo();
        return super.onStartCommand(intent, flags, startId);

    }



    private void getCouponPopInfo(){

        new NewUserCouponPresenter(new NewUserCouponPresenter.INewUserCouponView(){
            @Override
            public void onNewUserCouponSucc(BaseData data) {

                if(data != null){
                    String isShowNewUser = data.getStringData("isShowNewUser");
                    String xinUserCouponImageUrl = data.getStringData("xinUserCouponImageUrl");
                    data.getStringData("notNewUser");

                    JUtils.Log("imgurl========================="+UrlEncoderUtils.urlDecode(xinUserCouponImageUrl));

                    if(type == 1) {
                        showNewUserCouponAD(UrlEncoderUtils.urlDecode(xinUserCouponImageUrl),"");
                    }else if("1".equals(isShowNewUser)) {
                        // Daily gate: the popup shows when no date is stored yet or the stored
                        // date differs from today's. Today's date is stored first, so later starts
                        // on the same day skip the popup.
                        String oldDate = SpUtils.getString("time");
                        String nowDate = DateUtil.getDate("yyyy-MM-dd");
                        if(!TextUtils.isEmpty(oldDate)){
                            if(!nowDate.equals(oldDate)){ //不是同一天 则弹框
                                SpUtils.putString("time",nowDate);
                                showNewUserCouponAD(UrlEncoderUtils.urlDecode(xinUserCouponImageUrl),"");
                            }
                        }else{ // 第一次进来
                            SpUtils.putString("time",nowDate);
                            showNewUserCouponAD(UrlEncoderUtils.urlDecode(xinUserCouponImageUrl),"");
                        }
                    }
                }
            }

            @Override
            public void onFail(String message) {
                ToastUtil.showToast(message);
            }
        }).getNewUserCoupon();

    }


    public  void showNewUserCouponAD(String imgUrl,String imgLinkUrl) {

        // No dialog is shown when no activity is on the stack.
        Activity lastActivity = ActivityStackManager.getInstance().getLastActivity();
        if (lastActivity == null) return;
        dialog = new CustomDialog(lastActivity);

        dialog.showNewUserCouponDg(imgUrl,new CustomDialog.OnDialogCancelListener(){

            @Override
            public void onCancel(CustomDialog dialog) {
                dialog.dismiss();
            }
        },new CustomDialog.OnDialogConfirmListener(){
            @Override
            public void onConfirm(CustomDialog dialog) {

                // A logged-out user goes to LoginActivity with the offer dialog left open; a
                // logged-in user claims the coupon.
                if(BaseApplication.getInstance().needLogin()){                                ///判断是否登录

                    IntentUtil.gotoIsLoginActivity(lastActivity, LoginActivity.class);

                }else{
                    getCoupon();
                }
            }
        });


    }


    /**
     * 获取优惠券
     */
    public void getCoupon(){

        new NewUserCouponPresenter(new NewUserCouponPresenter.INewUserCouponView(){
            @Override
            public void onFail(String message) {
                ToastUtil.showToast(message);
                // When the claim fails, the offer dialog is closed after the message is shown.
                if(dialog != null){
                    dialog.dismiss();
                }
            }

            @Override
            public void onNewUserCouponSucc(BaseData data) {
                if(data != null){
                    // The result image URL arrives URL-encoded under "imageUrl" and is decoded
                    // before display.
                    String resultImgUrl = data.getStringData("imageUrl");
                    showNewUserCouponSucAD(UrlEncoderUtils.urlDecode(resultImgUrl));
                }
            }
        }).getCoupon();

    }



    public   void showNewUserCouponSucAD(String resultImgUrl) {

        Activity lastActivity = ActivityStackManager.getInstance().getLastActivity();
        if (lastActivity == null) return;
        CustomDialog cdialog = new CustomDialog(lastActivity);

        cdialog.showNewUserCouponDg(resultImgUrl, new CustomDialog.OnDialogCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {
                dialog.dismiss();
            }
        }, new CustomDialog.OnDialogConfirmListener(){
            @Override
            public void onConfirm(CustomDialog dialog) {
                dialog.dismiss();
            }
        });

        // The result dialog replaces the offer dialog; the offer dialog is closed after the new
        // one is shown.
        if(dialog != null){
            dialog.dismiss();
        }
    }

}
