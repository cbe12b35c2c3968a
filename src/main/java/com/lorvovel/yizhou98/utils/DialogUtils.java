/*
 * Static shortcuts that each build a fresh CustomDialog on the given context and forward the
 * remaining arguments to the same-named show method. Callers never hold the dialog, and no state
 * is kept between calls.
 */
package com.lorvovel.yizhou98.utils;

import android.content.Context;

import com.zenlenix.model.entity.Coupon;
import com.lorvovel.yizhou98.widget.dialog.CustomDialog;

import java.util.List;

/**
 * Description: 公共dialog工具类
 */
public class DialogUtils {

    public static void showPayPwdFromButtom(Context context, CustomDialog.OnDialogClickListener onDialogClickListener,
                                             CustomDialog.OnDialogCancelListener onDialogCancelListener) {
        // A new dialog is created on every call, so repeated calls can stack several dialogs.
        CustomDialog customDialog = new CustomDialog(context);
        customDialog.showPayPwdFromButtom(onDialogClickListener, onDialogCancelListener);
    }

    public static void showMessageDg(Context context, String content, String leftstr, CustomDialog.OnDialogConfirmListener onDialogConfirmListener) {
        CustomDialog customDialog = new CustomDialog(context);
        customDialog.showMessageDg(content, leftstr, onDialogConfirmListener);
    }

    public static void showFreightDg(Context context, String freight) {
        CustomDialog customDialog = new CustomDialog(context);
        customDialog.showFreightDg(freight);
    }

    public static void showDetailCouponDg(Context context, List<Coupon> couponList, CustomDialog.OnDialogClickListener onDialogClickListener) {
        CustomDialog customDialog = new CustomDialog(context);
        customDialog.showDetailCouponDg(couponList, onDialogClickListener);
    }

    public static void showConfirmOrderCouponDg(Context context, List<Coupon> couponList, CustomDialog.OnDialogCheckedListener onDialogCheckedListener) {
        CustomDialog customDialog = new CustomDialog(context);
        customDialog.showConfirmOrderCouponDg(couponList, onDialogCheckedListener);
    }
}
