/*
 * A single reusable dialog. Each public show method builds its content in code, installs it with
 * setContentView and shows it. The same instance can therefore switch between password entry,
 * messages, coupon and option lists, an image promotion and a hotline card. Private builders make
 * the white panel with top-only or all-round rounded corners, and also the title bars, button bars
 * and divider lines. showContent then sets the window's gravity, width and transparent background
 * before show(). Most buttons dismiss first and then call back through one of four small
 * interfaces, so a listener can open this same dialog again with new content.
 */
package com.lorvovel.yizhou98.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.home.adapter.CouponListViewAdapter;
import com.lorvovel.yizhou98.me.adapter.RefundTypeListViewAdapter;
import com.lorvovel.yizhou98.widget.view.PasswordInputView;
import com.zenlenix.model.entity.Coupon;
import com.zenlenix.model.entity.TuiKuanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共对话框：同一实例可多次调用各 show 方法，每次换上对应的内容后显示。
 * 内容在代码中构建：居中的白色卡片，或从底部弹出的面板。
 */
public class CustomDialog extends Dialog {

    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_HINT = 0xFF999999;
    private static final int COLOR_LINE = 0xFFEEEEEE;
    private static final int COLOR_THEME = 0xFFFF5C34;

    /**
     * Screen density, read once and used by dp().
     */
    private final float density;

    public CustomDialog(Context context) {
        super(context);
        // Requested in the constructor because it must come before setContentView, which every
        // show method calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * 底部弹出的支付密码输入：输满 6 位后关闭并回调 onDialogClickListener；
     * “忘记密码？”关闭并回调 onDialogCancelListener
     */
    public void showPayPwdFromButtom(final OnDialogClickListener onDialogClickListener, final OnDialogCancelListener onDialogCancelListener) {
        LinearLayout root = panel(true);
        root.addView(titleBar("请输入支付密码"));
        final PasswordInputView passwordInputView = new PasswordInputView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        params.setMargins(dp(24), dp(24), dp(24), dp(12));
        root.addView(passwordInputView, params);
        TextView forget = text("忘记密码？", 14, COLOR_THEME);
        forget.setGravity(Gravity.END);
        forget.setPadding(dp(24), dp(4), dp(24), dp(24));
        forget.setOnClickListener(v -> {
            dismiss();
            if (onDialogCancelListener != null) {
                onDialogCancelListener.onCancel(this);
            }
        });
        root.addView(forget, matchWrap());
        // The dialog closes before the listener runs; the password is passed as the string
        // argument, with request code 0.
        passwordInputView.setOnFinishListener(password -> {
            dismiss();
            if (onDialogClickListener != null) {
                onDialogClickListener.onClick(this, password, 0);
            }
        });
        showContent(root, true);
        // Keeps the keyboard up while the dialog shows, and the focused input receives the keys.
        // This mode stays set on the window for later show calls on the same instance.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        passwordInputView.requestFocus();
    }

    /**
     * 提示框：确认按钮文字为 leftStr，另有“取消”
     */
    public void showMessageDg(String content, String leftStr, final OnDialogConfirmListener onDialogConfirmListener) {
        LinearLayout root = panel(false);
        TextView message = text(content, 15, COLOR_TEXT);
        message.setGravity(Gravity.CENTER);
        message.setPadding(dp(24), dp(28), dp(24), dp(28));
        root.addView(message, matchWrap());
        // A null or empty leftStr falls back to "确定".
        root.addView(buttonBar(TextUtils.isEmpty(leftStr) ? "确定" : leftStr, onDialogConfirmListener));
        showContent(root, false);
    }

    /**
     * 运费说明
     */
    public void showFreightDg(String freight) {
        LinearLayout root = panel(false);
        root.addView(titleBar("运费说明"));
        TextView message = text(freight, 14, COLOR_TEXT);
        message.setPadding(dp(24), dp(8), dp(24), dp(24));
        root.addView(message, matchWrap());
        // "知道了" only closes the dialog and calls back nothing.
        TextView ok = text("知道了", 16, COLOR_THEME);
        ok.setGravity(Gravity.CENTER);
        ok.setOnClickListener(v -> dismiss());
        root.addView(line());
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        showContent(root, false);
    }

    /**
     * 底部优惠券列表：点某一张时回调 onClick(dialog, 优惠券 id, 位置)
     */
    public void showDetailCouponDg(List<Coupon> couponList, final OnDialogClickListener onDialogClickListener) {
        LinearLayout root = panel(true);
        root.addView(titleBar("优惠券"));
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        if (couponList != null) {
            for (int i = 0; i < couponList.size(); i++) {
                final Coupon coupon = couponList.get(i);
                final int position = i;
                // Each row shows the coupon name, then two spaces and its description, or the name
                // alone when the description is empty.
                TextView row = text(coupon.getName() + (TextUtils.isEmpty(coupon.getDepict()) ? "" : "  " + coupon.getDepict()), 14, COLOR_TEXT);
                row.setPadding(dp(16), dp(14), dp(16), dp(14));
                // Unlike the single-choice lists, a coupon click does not close the dialog. The
                // listener gets the id as a string in the password slot and the row index as
                // requestCode.
                row.setOnClickListener(v -> {
                    if (onDialogClickListener != null) {
                        onDialogClickListener.onClick(this, String.valueOf(coupon.getId()), position);
                    }
                });
                list.addView(row, matchWrap());
                list.addView(line());
            }
        }
        // Rows sit in a ScrollView fixed at two fifths of the screen height, so a long list
        // scrolls inside the sheet.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(list);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight()));
        showContent(root, true);
    }

    /**
     * 确认订单时选择优惠券（单选）：选中后关闭并回调 onChecked(dialog, 优惠券 id, 优惠券)
     */
    public void showConfirmOrderCouponDg(final List<Coupon> couponList, final OnDialogCheckedListener onDialogCheckedListener) {
        // A null list becomes an empty one, so the adapter and the loop below always have a list.
        final List<Coupon> coupons = couponList != null ? couponList : new ArrayList<>();
        final CouponListViewAdapter adapter = new CouponListViewAdapter(getContext(), coupons);
        adapter.setOnRefreshStateListener((position, b) -> {
            // Marks only the clicked coupon as checked, on the caller's own Coupon objects when a
            // list was passed. A later show with the same list therefore starts with that choice.
            for (int i = 0; i < coupons.size(); i++) {
                coupons.get(i).setChecked(i == position);
            }
            adapter.notifyDataSetChanged();
            dismiss();
            if (onDialogCheckedListener != null) {
                onDialogCheckedListener.onChecked(this, coupons.get(position).getId(), coupons.get(position));
            }
        });
        showList("选择优惠券", adapter);
    }

    /**
     * 单选列表（退款类型、退款原因、物流公司等）：选中后关闭并回调 onChecked(dialog, 位置, 所选项)
     */
    public void showRefundTypeDg(final List<TuiKuanInfo> list, String title, final OnDialogCheckedListener onDialogCheckedListener) {
        final List<TuiKuanInfo> items = list != null ? list : new ArrayList<>();
        final RefundTypeListViewAdapter adapter = new RefundTypeListViewAdapter(getContext(), items);
        adapter.setOnRefreshStateListener((pos, isChecked) -> {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(i == pos);
            }
            adapter.notifyDataSetChanged();
            dismiss();
            if (onDialogCheckedListener != null) {
                // Here checkedId carries the position, not an id.
                onDialogCheckedListener.onChecked(this, pos, items.get(pos));
            }
        });
        showList(title, adapter);
    }

    /**
     * 新人优惠券图片：点图片回调 onConfirm，点下方关闭按钮回调 onCancel；是否关闭由回调决定
     */
    public void showNewUserCouponDg(String imgUrl, final OnDialogCancelListener onDialogCancelListener, final OnDialogConfirmListener onDialogConfirmListener) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        Glide.with(getContext()).load(imgUrl).into(image);
        image.setOnClickListener(v -> {
            if (onDialogConfirmListener != null) {
                onDialogConfirmListener.onConfirm(this);
            }
        });
        // Fixed at 280dp wide; with adjustViewBounds the height follows the loaded image's aspect
        // ratio.
        root.addView(image, new LinearLayout.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView close = text("×", 22, Color.WHITE);
        close.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setStroke(dp(1), Color.WHITE);
        close.setBackground(circle);
        close.setOnClickListener(v -> {
            if (onDialogCancelListener != null) {
                onDialogCancelListener.onCancel(this);
            }
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(dp(36), dp(36));
        closeParams.topMargin = dp(20);
        root.addView(close, closeParams);
        // Taps outside no longer close the dialog. Nothing resets this, so later shows on the same
        // instance keep the setting.
        setCanceledOnTouchOutside(false);
        showContent(root, false);
    }

    /**
     * 客服电话：点“呼叫”关闭并回调 onConfirm
     */
    public void showKeFuPhoneDialog(String phone, final OnDialogConfirmListener onDialogConfirmListener) {
        LinearLayout root = panel(false);
        root.addView(titleBar("联系客服"));
        TextView message = text(phone, 16, COLOR_TEXT);
        message.setGravity(Gravity.CENTER);
        message.setPadding(dp(24), dp(8), dp(24), dp(24));
        root.addView(message, matchWrap());
        root.addView(buttonBar("呼叫", onDialogConfirmListener));
        showContent(root, false);
    }

    /**
     * Shared by both single-choice lists: a bottom sheet with a title bar above a vertical
     * RecyclerView two fifths of the screen tall.
     */
    private void showList(String title, RecyclerView.Adapter<?> adapter) {
        LinearLayout root = panel(true);
        root.addView(titleBar(title));
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight()));
        showContent(root, true);
    }

    private void showContent(View content, boolean fromBottom) {
        // Replaces whatever content an earlier show installed, which lets one instance be reused.
        setContentView(content);
        Window window = getWindow();
        // A transparent window background lets the panel's own rounded white background set the
        // visible shape.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = fromBottom ? Gravity.BOTTOM : Gravity.CENTER;
        // Bottom sheets span the full width. Centred cards wrap their content, which panel keeps
        // at least 280dp wide.
        params.width = fromBottom ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        show();
    }

    /**
     * 白色面板：底部面板上方两角为圆角，居中卡片四角圆角、宽 280dp
     */
    private LinearLayout panel(boolean fromBottom) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        float r = dp(8);
        // Radii come in x/y pairs clockwise from top-left, so a bottom sheet rounds only its top
        // two corners. dp(8) is 21px at density 2.625.
        background.setCornerRadii(fromBottom ? new float[]{r, r, r, r, 0, 0, 0, 0} : new float[]{r, r, r, r, r, r, r, r});
        root.setBackground(background);
        if (!fromBottom) {
            root.setMinimumWidth(dp(280));
        }
        return root;
    }

    /**
     * 标题栏：居中标题，右侧“×”关闭
     */
    private View titleBar(String title) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // An empty 48dp cell mirrors the 48dp close button so that the weighted title stays
        // centred.
        TextView left = text("", 18, COLOR_HINT);
        bar.addView(left, new LinearLayout.LayoutParams(dp(48), dp(48)));
        TextView titleView = text(title, 16, COLOR_TEXT);
        titleView.setGravity(Gravity.CENTER);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = text("×", 22, COLOR_HINT);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(v -> dismiss());
        bar.addView(close, new LinearLayout.LayoutParams(dp(48), dp(48)));
        return bar;
    }

    /**
     * 底部按钮：左为确认（关闭后回调），右为“取消”
     */
    private View buttonBar(String confirmText, final OnDialogConfirmListener onDialogConfirmListener) {
        LinearLayout wrapper = new LinearLayout(getContext());
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.addView(line());
        LinearLayout bar = new LinearLayout(getContext());
        TextView confirm = text(confirmText, 16, COLOR_THEME);
        confirm.setGravity(Gravity.CENTER);
        // The dialog closes before the callback, which serves both showMessageDg and
        // showKeFuPhoneDialog.
        confirm.setOnClickListener(v -> {
            dismiss();
            if (onDialogConfirmListener != null) {
                onDialogConfirmListener.onConfirm(this);
            }
        });
        bar.addView(confirm, new LinearLayout.LayoutParams(0, dp(48), 1));
        View divider = new View(getContext());
        divider.setBackgroundColor(COLOR_LINE);
        // Half a dp is raised to at least one pixel so the divider never disappears. At density
        // 0.75, dp(0.5f) gives 0 and the max turns it into 1.
        bar.addView(divider, new LinearLayout.LayoutParams(Math.max(1, dp(0.5f)), ViewGroup.LayoutParams.MATCH_PARENT));
        TextView cancel = text("取消", 16, COLOR_HINT);
        cancel.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(v -> dismiss());
        bar.addView(cancel, new LinearLayout.LayoutParams(0, dp(48), 1));
        wrapper.addView(bar, matchWrap());
        return wrapper;
    }

    private TextView text(String content, int sizeSp, int color) {
        TextView textView = new TextView(getContext());
        textView.setText(content);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        return textView;
    }

    private View line() {
        View line = new View(getContext());
        line.setBackgroundColor(COLOR_LINE);
        // Has the same one-pixel minimum as the button bar's divider.
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f))));
        return line;
    }

    private LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int listHeight() {
        // Integer math: a 1920px-tall screen gives 1920 * 2 / 5 = 768px.
        return getContext().getResources().getDisplayMetrics().heightPixels * 2 / 5;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: dp(48) at density 2.625 gives 126 + 0.5 = 126.5, which
        // becomes 126.
        return (int) (value * density + 0.5f);
    }

    public interface OnDialogClickListener {
        /**
         * Carries the password with requestCode 0, or, for coupon rows, the coupon id as text with
         * the row position as requestCode.
         */
        void onClick(CustomDialog dialog, String password, int requestCode);
    }

    public interface OnDialogCancelListener {
        /**
         * Fired by the password screen's "忘记密码？" link and by the close button under the new-user
         * image.
         */
        void onCancel(CustomDialog dialog);
    }

    public interface OnDialogConfirmListener {
        /**
         * Fired by the confirm button of showMessageDg and showKeFuPhoneDialog, after the dialog
         * has closed, and by a tap on the new-user image.
         */
        void onConfirm(CustomDialog dialog);
    }

    public interface OnDialogCheckedListener {
        /**
         * checkedId is the coupon id for the order coupon picker and the position for
         * showRefundTypeDg; obj is the chosen item.
         */
        void onChecked(CustomDialog dialog, int checkedId, Object obj);
    }
}
