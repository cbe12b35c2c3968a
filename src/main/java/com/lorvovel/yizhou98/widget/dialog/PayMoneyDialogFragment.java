/*
 * Shows a bottom-anchored dialog where the user picks one of four payment methods (integral, over,
 * WeChat, Alipay) and confirms it. Callers configure it through chained setters before showing it.
 * When the view is created, PaymentsPresenter is asked for the methods of payType, and the
 * presenter answers through onPaymentsSuccess or onFail. onPaymentsSuccess stores the returned
 * PayType list and hasPayPwd, reveals the matching rows, and enables the integral and over rows
 * only when their balance covers the amount. A row tap looks up its PayType in that list,
 * refreshCheck mirrors the choice on the checkboxes, and submit passes the choice and hasPayPwd to
 * OnPayTypeCallback.
 */
package com.lorvovel.yizhou98.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.PayType;
import com.zenlenix.presenter.me.PaymentsPresenter;
import com.zenlenix.utils.StringUtils;
import com.zenlenix.utils.ToastUtil;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;

import java.util.Iterator;
import java.util.List;

public class PayMoneyDialogFragment extends DialogFragment implements PaymentsPresenter.IPaymentsView {
    /**
     * These codes are compared with PayType.getType() both when rows are shown after the response
     * and when a tapped row is matched to a list entry.
     */
    public static final int INTEGRAL_PAY = 0;
    public static final int OVER_PAY = 1;
    public static final int WECHAT_PAY = 2;
    public static final int ALIPAY_PAY = 3;
    private TextView tvTitle, tvIntegral, tvIntegralQuantity, tvIntegralHint, tvOver;
    private TextView tvOverQuantity, tvOverHint, tvAlipay, tvWechat, tvSubmit;
    private ImageView ivClose;
    private CheckBox cbIntegral, cbOver, cbAlipay, cbWechat;
    private ConstraintLayout clIntegral, clOver, clAlipay, clWechat;
    private String titleStr = "购买方式", btnStr = "立即支付";

    /**
     * Initial row visibility, applied once in initView; onPaymentsSuccess can later make rows
     * visible but never hides one.
     */
    private boolean isIntegral = false, isOver = false, isWeChat = false, isAlipay = false;
    /**
     * Amounts the integral and over balances must reach; both stay 0 unless set, so any
     * non-negative balance then enables its row.
     */
    private double mPayOver, mPayIntegral;
    private PayType selectedPayType;
    /**
     * Taken from the response's "hasPayPwd" field and handed to the callback as is; it stays null
     * until the response arrives.
     */
    private String hasPayPwd;
    /**
     * Request argument for getPayments, separate from selectedPayType; the default of 1 is sent if
     * setPayType(int) is never called.
     */
    private int payType = 1;
    private OnPayTypeCallback mOnPayTypeCallback;
    private PaymentsPresenter mPaymentsPresenter;
    private ProgressBar progressBar;
    private List<PayType> payTypes;

    public PayMoneyDialogFragment setPayType(int payType) {
        this.payType = payType;
        return this;
    }

    /**
     * Preselects a method; refreshCheck in initView ticks its box, and submit sends this object as
     * is unless a row tap replaces it.
     */
    public PayMoneyDialogFragment setPayType(PayType payType) {
        selectedPayType = payType;
        return this;
    }

    public PayMoneyDialogFragment setCallback(OnPayTypeCallback payTypeCallback) {
        mOnPayTypeCallback = payTypeCallback;
        return this;
    }

    public interface OnPayTypeCallback {
        void onCallback(PayType payType, String hasPayPwd);
    }

    public PayMoneyDialogFragment setBtnText(String text) {
        btnStr = text;
        return this;
    }

    public PayMoneyDialogFragment setTitleStr(String title) {
        titleStr = title;
        return this;
    }

    public PayMoneyDialogFragment setOver(boolean b) {
        isOver = b;
        return this;
    }

    public PayMoneyDialogFragment setAlipay(boolean b) {
        isAlipay = b;
        return this;
    }

    public PayMoneyDialogFragment setWeChat(boolean b) {
        isWeChat = b;
        return this;
    }

    public PayMoneyDialogFragment setPayIntegral(double payIntegral) {
        mPayIntegral = payIntegral;
        return this;
    }

    public PayMoneyDialogFragment setPayOver(double payOver) {
        mPayOver = payOver;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is pinned to the bottom at full width and wraps its content height;
        // ColorDrawable(0) is fully transparent, so only the inflated layout paints a background.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设置高度为包裹内容
        window.setAttributes(windowParams);
        // The animation style is written into the window's current attributes after setAttributes
        // has been applied.
        window.getAttributes().windowAnimations = R.style.dialogAnim;
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    public static PayMoneyDialogFragment newInstance() {
        PayMoneyDialogFragment fragment = new PayMoneyDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_pay_money, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        tvIntegral = (TextView) view.findViewById(R.id.tv_integral);
        tvIntegralQuantity = (TextView) view.findViewById(R.id.tv_integral_quantity);
        tvIntegralHint = (TextView) view.findViewById(R.id.tv_integral_hint);
        cbIntegral = (CheckBox) view.findViewById(R.id.cb_integral);
        tvOver = (TextView) view.findViewById(R.id.tv_over);
        tvOverQuantity = (TextView) view.findViewById(R.id.tv_over_quantity);
        tvOverHint = (TextView) view.findViewById(R.id.tv_over_hint);
        cbOver = (CheckBox) view.findViewById(R.id.cb_over);
        tvAlipay = (TextView) view.findViewById(R.id.tv_alipay);
        cbAlipay = (CheckBox) view.findViewById(R.id.cb_alipay);
        tvWechat = (TextView) view.findViewById(R.id.tv_wechat);
        cbWechat = (CheckBox) view.findViewById(R.id.cb_wechat);
        clIntegral = (ConstraintLayout) view.findViewById(R.id.cl_integral);
        clOver = (ConstraintLayout) view.findViewById(R.id.cl_over);
        clAlipay = (ConstraintLayout) view.findViewById(R.id.cl_alipay);
        clWechat = (ConstraintLayout) view.findViewById(R.id.cl_wechat);
        tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // The request starts before any row is tapped; until onPaymentsSuccess fills payTypes,
        // getPayType finds no entry.
        mPaymentsPresenter = new PaymentsPresenter(this);
        mPaymentsPresenter.getPayments(payType);
        ivClose.setOnClickListener((v) -> {
            dismiss();
        });
        // The setters must be called before the view is created, because these values are copied
        // into the views only here.
        tvTitle.setText(titleStr);
        tvSubmit.setText(btnStr);
        setCheckBoxShow(clIntegral, isIntegral);
        setCheckBoxShow(clOver, isOver);
        setCheckBoxShow(clAlipay, isAlipay);
        setCheckBoxShow(clWechat, isWeChat);
        // Row taps are handled on the ConstraintLayout containers, and the checkboxes show the
        // state that refreshCheck derives from selectedPayType.
        setCheckBoxChecked(clIntegral);
        setCheckBoxChecked(clOver);
        setCheckBoxChecked(clAlipay);
        setCheckBoxChecked(clWechat);
        refreshCheck();
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPayType != null) {
                    // mOnPayTypeCallback is not null-checked here, so a preselected selectedPayType
                    // with no callback set would throw on submit.
                    mOnPayTypeCallback.onCallback(selectedPayType, hasPayPwd);
                } else {
                    ToastUtil.showToast("请选择支付方式");
                }
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The one dialog instance is shown at most once: the add runs at once, so a quick second
        // tap finds it added and does not add it again.
        if (isAdded()) {
            return;
        }
        super.show(manager, tag);
        manager.executePendingTransactions();
    }

    /**
     * GONE removes the row from the layout entirely rather than leaving an empty gap.
     */
    private void setCheckBoxShow(ConstraintLayout constraintLayout, boolean isShow) {
        if (isShow) {
            constraintLayout.setVisibility(View.VISIBLE);
        } else {
            constraintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears every box first so that at most one is ever ticked; a null selectedPayType or an
     * unknown type leaves all four unticked.
     */
    private void refreshCheck() {
        // The second clearing block below has no further effect, since the boxes are already
        // cleared here.
        cbIntegral.setChecked(false);
        cbOver.setChecked(false);
        cbAlipay.setChecked(false);
        cbWechat.setChecked(false);
        if (selectedPayType != null) {
            if (selectedPayType.getType() == INTEGRAL_PAY) {
                cbIntegral.setChecked(true);
            } else if (selectedPayType.getType() == OVER_PAY) {
                cbOver.setChecked(true);
            } else if (selectedPayType.getType() == WECHAT_PAY) {
                cbWechat.setChecked(true);
            } else if (selectedPayType.getType() == ALIPAY_PAY) {
                cbAlipay.setChecked(true);
            } else {
                cbIntegral.setChecked(false);
                cbOver.setChecked(false);
                cbAlipay.setChecked(false);
                cbWechat.setChecked(false);
            }
        }
    }

    private void setCheckBoxChecked(View view) {
        // Taps are ignored entirely when no callback is set. Example: tapping cl_over before the
        // response arrives gives getPayType(OVER_PAY) == null, so selectedPayType becomes null,
        // every box is cleared, and submit shows the choose-a-method toast.
        view.setOnClickListener(v -> {
            if (mOnPayTypeCallback != null) {
                switch (v.getId()) {
                    case R.id.cl_alipay:
                        selectedPayType = getPayType(ALIPAY_PAY);
                        break;
                    case R.id.cl_integral:
                        selectedPayType = getPayType(INTEGRAL_PAY);
                        break;
                    case R.id.cl_over:
                        selectedPayType = getPayType(OVER_PAY);
                        break;
                    case R.id.cl_wechat:
                        selectedPayType = getPayType(WECHAT_PAY);
                        break;
                }
                refreshCheck();
            }
        });
    }

    /**
     * Linear search of the server list; if two entries share a type, the first one wins.
     */
    private PayType getPayType(int type) {
        if (payTypes == null) return null;
        for(PayType payType : payTypes) {
            if (type == payType.getType()) {
                return payType;
            }
        }
        return null;
    }

    @Override
    public void onFail(String msgFail) {
        // The spinner is hidden before the empty-message check, so a failure with no text still
        // stops the spinner.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(msgFail)) return;
        // The presenter may report the failure off the main thread, so the custom toast is built
        // on the UI thread; a detached fragment gives a null activity and shows nothing.
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            View toastRoot = activity.getLayoutInflater().inflate(R.layout.toast_layout, null);
            Toast toast = new Toast(YiZhouApplication.getContext());
            toast.setView(toastRoot);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // The root of toast_layout is used directly as the TextView that shows the message.
            TextView toastMsg = (TextView) toast.getView();
            toastMsg.setText(msgFail);
            toast.show();
        });
    }

    @Override
    public void onPaymentsSuccess(BaseData baseData) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Both values are replaced on every successful response, so a later response overwrites
        // the earlier list.
        hasPayPwd = baseData.getStringData("hasPayPwd");
        payTypes = baseData.getDataList("list", PayType.class);
        // Each returned entry reveals its row; types outside the four codes fall through the
        // switch and are skipped.
        for (int i = 0; i < payTypes.size(); i++) {
            PayType payType = payTypes.get(i);
            switch (payType.getType()) {
                case INTEGRAL_PAY:
                    setCheckBoxShow(clIntegral, true);
                    tvIntegralQuantity.setText(payType.getMemo());
                    // An empty balance leaves the row in its layout default state. Example: a
                    // balance of "80" with mPayIntegral 100 gives 80 >= 100 false, so the row is
                    // disabled and its hint is shown.
                    if (!TextUtils.isEmpty(payType.getBalance())) {
                        setCheckBoxStatus(clIntegral, cbIntegral, tvIntegralHint,
                                Double.parseDouble(payType.getBalance()) >= mPayIntegral);
                    }
                    break;
                case OVER_PAY:
                    setCheckBoxShow(clOver, true);
                    tvOverQuantity.setText(payType.getMemo());
                    if (!TextUtils.isEmpty(payType.getBalance())) {
                        setCheckBoxStatus(clOver, cbOver, tvOverHint,
                                Double.parseDouble(payType.getBalance()) >= mPayOver);
                    }
                    break;
                case WECHAT_PAY:
                    setCheckBoxShow(clWechat, true);
                    break;
                case ALIPAY_PAY:
                    setCheckBoxShow(clAlipay, true);
                    break;
            }
        }
    }

    /**
     * Enables or disables one balance-backed row; used for both the integral and the over row.
     */
    private void setCheckBoxStatus(View row, CheckBox checkBox, TextView hint, boolean enabled) {
        // A disabled row is also made non-clickable, so its tap listener never fires and the
        // method cannot be chosen; check2 marks the unavailable state.
        if (!enabled) {
            row.setEnabled(false);
            row.setClickable(false);
            checkBox.setOnClickListener(null);
            checkBox.setClickable(false);
            checkBox.setEnabled(false);
            checkBox.setBackgroundResource(R.drawable.check2);
            hint.setVisibility(View.VISIBLE);
        } else {
            // In both branches the checkbox itself stays disabled, so a selection can only come
            // from the row listener, which then drives the box through refreshCheck.
            row.setEnabled(true);
            row.setClickable(true);
            checkBox.setClickable(true);
            checkBox.setEnabled(false);
            checkBox.setBackgroundResource(R.drawable.selector_radio);
            hint.setVisibility(View.GONE);
        }
    }
}
