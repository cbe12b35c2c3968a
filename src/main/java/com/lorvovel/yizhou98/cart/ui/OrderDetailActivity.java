/*
 * Shows one order's details and lets the user act on it. The order id arrives as an intent extra,
 * onResume asks OrderDetailPresenter for the order, and onDetailSucc fills the views and labels
 * the two bottom buttons according to the order status. A button click is routed by its label text
 * through checkDetail to cancel, delete, confirm receipt, view logistics, review or pay. Payment
 * starts in PayMoneyDialogFragment; balance and points payments first pass a pay-password check
 * through CheckPayPasswordPresenter, then the presenter's pay request returns RechargeParams to
 * onOrderPaySucc, which opens PayResultActivity directly or hands off to WeChat Pay or Alipay
 * through PayUtil. WeChat results arrive later in onEventCallBack, so payParams and goodsType are
 * state shared across these callbacks.
 */
package com.lorvovel.yizhou98.cart.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.CartInfo;
import com.zenlenix.model.entity.OrderDetail;
import com.zenlenix.model.entity.PayType;
import com.zenlenix.model.entity.RechargeParams;
import com.zenlenix.model.entity.WeChat;
import com.zenlenix.presenter.order.CheckPayPasswordPresenter;
import com.zenlenix.presenter.order.OrderDetailPresenter;
import com.zenlenix.utils.PayUtil;
import com.zenlenix.utils.VoidRepeatClickUtil;
import com.zenlenix.utils.jutils.JUtils;
import com.zenlenix.widget.DashLineDecoration;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.me.adapter.OrderDetailsChildAdapter;
import com.lorvovel.yizhou98.me.my.ModifyPayPwdActivity;
import com.lorvovel.yizhou98.me.my.SetPayPwdActivity;
import com.lorvovel.yizhou98.me.order.LogisticsMessageActivity;
import com.lorvovel.yizhou98.me.order.RefundActivity;
import com.lorvovel.yizhou98.me.order.RefundDetailActivity;
import com.lorvovel.yizhou98.me.order.ReleaseEvaluateActivity;
import com.lorvovel.yizhou98.utils.DialogUtils;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.widget.dialog.CustomDialog;
import com.lorvovel.yizhou98.widget.dialog.PayMoneyDialogFragment;

/**
 * Implements both presenter view interfaces, so the order presenter and the password-check
 * presenter both call back into this activity; presenter itself is the inherited base-class field
 * typed by the generic parameter.
 */
public class OrderDetailActivity extends BaseActivity<OrderDetailPresenter> implements OrderDetailPresenter.IDetailView,
        CheckPayPasswordPresenter.ICheckPayPwdView {

    private CustomDialog customDialog;
    private TitleView viewTitle;
    private ImageView ivStatus;
    private TextView tvStatus;
    private View llStatus;
    private CountdownView countdownView;
    private TextView tvName;
    private TextView tvNumber;
    private TextView tvAddress;
    private TextView tvShopName;
    private RecyclerView recyclerView;
    private TextView tvTotalAmount;
    private TextView tvCoupon;
    private TextView tvFreight;
    private TextView tvActAmount;
    private TextView tvMemo;
    private TextView tvOrderNo;
    private TextView btnCopy;
    private TextView tvCreateTime;
    private View llPayType;
    private TextView tvPayType;
    private View llPayTime;
    private TextView tvPayTime;
    private View llDeliveryTime;
    private TextView tvDeliveryTime;
    private TextView btnYellow;
    private TextView btnWhite;
    /**
     * Read from the intent in init, where 0 means no usable id; it is used for every reload and
     * sent as a String to the result screen on WeChat results.
     */
    int orderId;

    private String goodsType;//商品类型 1-积分

    /**
     * 跳转到订单详情
     */
    public static Intent intentFor(Context context, int orderId) {
        // The extra key must match the one read in init; with any other key getIntExtra returns
        // its default 0 and the screen closes at once.
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("com.qianseit.westore.EXTRA_VALUE", orderId);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        // initView looks up every view by id in this layout, so the ids here and in initView must
        // stay in step.
        return R.layout.act_payment_successful;
    }

    @Override
    protected void init() {
        // initView must run first, because every following line and all later callbacks use the
        // view fields it fills.
        initView();
        customDialog = new CustomDialog(this);
        // Both action buttons start hidden, so no action is offered before onDetailSucc has
        // labelled them for the loaded status.
        btnWhite.setVisibility(View.GONE);
        btnYellow.setVisibility(View.GONE);
        // All three listeners point at this activity's onClick, which tells the views apart by id.
        btnWhite.setOnClickListener(this);
        btnYellow.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
        // One dialog instance is built here and reused for every pay attempt; checkDetail replaces
        // its callback each time it shows it.
        mPayMoneyDialogFragment = PayMoneyDialogFragment.newInstance()
                .setTitleStr("付款")
                .setPayType(2);
        mCheckPayPasswordPresenter = new CheckPayPasswordPresenter(this);
        //支付处理类
        payUtil = new PayUtil(this);
        // The presenters are created before the id check, so they exist even on the path that
        // finishes immediately.
        presenter = new OrderDetailPresenter(this);
        orderId = getIntent().getIntExtra("com.qianseit.westore.EXTRA_VALUE", 0);
        // 0 is the default passed to getIntExtra, so both a missing extra and an explicit 0 show
        // the toast and close the screen.
        if (orderId == 0) {
            showToast("没有找到订单ID");
            finish();
            return;
        }
    }

    @Override
    public void onEventCallBack(final String action, Bundle b) {
        // WeChat Pay results come back through this event callback, not through a PayUtil
        // listener. They use the pay amount stored in payParams by onOrderPaySucc. Success
        // goes to the success screen; cancel and failure both go to the failure screen.
        if ("bus_wx_pay_success".equals(action)) {
            Intent intent = new Intent(this, PayResultActivity.class);
            // The int field is turned into a String here, matching the String id that
            // onOrderPaySucc passes on its own result paths.
            intent.putExtra("orderId", orderId + "");
            intent.putExtra("amount", payParams.getPayAmount());
            // Points orders get the POINTS_* result codes and all others PAY_*; goodsType is null
            // until onDetailSucc has run, and null counts as a non-points order because
            // "1".equals(null) is false.
            if ("1".equals(goodsType)) {
                intent.putExtra("payResult", PayResultActivity.POINTS_SUCCESS);
            } else {
                intent.putExtra("payResult", PayResultActivity.PAY_SUCCESS);
            }
            startActivity(intent);
            finish();
        } else if ("bus_wx_pay_cancel".equals(action)) {
            Intent intent = new Intent(this, PayResultActivity.class);
            intent.putExtra("orderId", orderId + "");
            intent.putExtra("amount", payParams.getPayAmount());
            if ("1".equals(goodsType)) {
                intent.putExtra("payResult", PayResultActivity.POINTS_FAIL);
            } else {
                intent.putExtra("payResult", PayResultActivity.PAY_FAIL);
            }
            startActivity(intent);
            finish();
        } else if ("bus_wx_pay_failed".equals(action)) {
            Intent intent = new Intent(this, PayResultActivity.class);
            intent.putExtra("orderId", orderId + "");
            intent.putExtra("amount", payParams.getPayAmount());
            if ("1".equals(goodsType)) {
                intent.putExtra("payResult", PayResultActivity.POINTS_FAIL);
            } else {
                intent.putExtra("payResult", PayResultActivity.PAY_FAIL);
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order is reloaded on every resume, not only the first, so coming back from the
        // refund, review or logistics pages shows the current status and buttons.
        showProgressDialog();
        presenter.getOrderDetails(orderId);
    }


    @Override
    public void onClick(View v) {
        // The buttons are told apart by id, but what each one does comes from the label
        // onDetailSucc gave it, not from the id.
        switch (v.getId()) {
            case R.id.btn_white:
                // presenter.resultInfo is passed to checkDetail as the order to act on.
                checkDetail(btnWhite.getText().toString().trim(), presenter.resultInfo);
                break;
            case R.id.btn_yellow:
                checkDetail(btnYellow.getText().toString().trim(), presenter.resultInfo);
                break;
            case R.id.btn_copy:
                // The toast is shown before the copy call, and what gets copied is the text
                // tvOrderNo shows, the order number from the last load.
                showToast("复制成功");
                JUtils.copyToClipboard(tvOrderNo.getText().toString());
                break;
        }
    }

    /**
     * Matches strBtn against exact label strings; a label that matches none of them does nothing,
     * so any label text changed in onDetailSucc must be changed here too.
     */
    private void checkDetail(String strBtn, OrderDetail item) {
        //根据左右按钮判断订单状态给出对应提示
        //1待付款时：取消订单=左按钮；去支付=右按钮
        //2已取消时：删除订单=左按钮；无=右按钮
        //3待发货时：无=左按钮；无=右按钮
        //4待收货时：查看物流=左按钮；确认收货=右按钮
        //5待评价时：查看物流=左按钮；评价=右按钮
        //6已完成时：删除订单=左按钮；查看物流=右按钮
        //7退款申请中：无=左按钮；无=右按钮
        //8退款成功时：删除订单=左按钮；无=右按钮
        //9退款审核未通过时：删除订单=左按钮；无=右按钮
        if (TextUtils.equals("取消订单", strBtn)) {
            // The progress dialog stays up until onCancelSucc or onFail hides it.
            showProgressDialog();
            presenter.orderCancel(item.getId());
        } else if (TextUtils.equals("去支付", strBtn)) {
            //付款
            mPayMoneyDialogFragment.setCallback((type, flag) -> {
                // Inside the pay callback the guard drops a second quick choice, and on a dropped
                // choice the pay dialog also stays open.
                if (!VoidRepeatClickUtil.isFastDoubleClick()) {
                    // Any method other than balance or points skips the password step and requests
                    // pay parameters at once, after which onOrderPaySucc takes over; for balance
                    // or points a flag of "1" opens the password entry, and any other flag, null
                    // or empty included, prompts the user to set a pay password first.
                    if (type.getType() != PayMoneyDialogFragment.OVER_PAY && type.getType() != PayMoneyDialogFragment.INTEGRAL_PAY) {
                        mActivity.showProgressDialog();
                        presenter.orderPayOrder(item.getId(), type);
                    } else {
                        //余额或积分支付
                        if (!TextUtils.isEmpty(flag) && "1".equals(flag)) {
                            //弹出输入密码框
                            DialogUtils.showPayPwdFromButtom(mActivity, (dialog, editTPwdStr, which) -> {
                                // The order and the method are saved in fields because the
                                // password result arrives later in onCheckPayPwdSucc, which needs
                                // both to send the pay request.
                                mItem = item;
                                mPay = type;
                                mActivity.showProgressDialog();
                                mCheckPayPasswordPresenter.checkPayPwd(editTPwdStr);
                            }, dialog -> {
                                //忘记密码 跳转修改密码页面
                                IntentUtil.gotoIsLoginActivity(mActivity, ModifyPayPwdActivity.class);
                            });
                        } else {
                            //弹出提示框
                            DialogUtils.showMessageDg(mActivity, "您还未设置支付密码，请先设置支付密码", "确定", new CustomDialog.OnDialogConfirmListener() {
                                // Confirming only opens the set-password page; nothing in this
                                // listener resumes the payment afterwards.
                                @Override
                                public void onConfirm(CustomDialog dialog) {
                                    //确定 跳转设置密码页面
                                    IntentUtil.gotoIsLoginActivity(mActivity, SetPayPwdActivity.class);
                                }
                            });
                        }
                    }
                    // The pay dialog is dismissed after every choice that passes the guard, while
                    // any password or message dialog opened above stays on screen.
                    mPayMoneyDialogFragment.dismiss();
                }
            }).show(getSupportFragmentManager(), "支付弹窗");
        } else if (TextUtils.equals("申请退款", strBtn)) {
        } else if (TextUtils.equals("删除订单", strBtn)) {
            //删除订单
            showProgressDialog();
            // onDeleteSucc then closes this screen, since the order no longer exists.
            presenter.orderDelete(item.getId());
        } else if (TextUtils.equals("查看物流", strBtn)) {
            // Quick repeated taps are dropped so that only one logistics page opens.
            if (!VoidRepeatClickUtil.isFastDoubleClick()) {
                Intent intent = new Intent(mActivity, LogisticsMessageActivity.class);
                intent.putExtra("orderId", item.getId());
                startActivity(intent);
            }
        } else if (TextUtils.equals("确认收货", strBtn)) {
            showProgressDialog();
            // onDeliverySucc reloads the order, so the screen moves to the next status and its
            // buttons.
            presenter.orderDelivery(item.getId());
        } else if (TextUtils.equals("评价", strBtn)) {
            if (!VoidRepeatClickUtil.isFastDoubleClick()) {
                Bundle b = new Bundle();
                // The whole OrderDetail is put into the bundle as a Serializable, so that class
                // has to remain Serializable for this to compile.
                b.putSerializable("com.qianseit.westore.EXTRA_DATA", item);
                IntentUtil.gotoActivity(mActivity, ReleaseEvaluateActivity.class, b);
            }
        }
    }

    /**
     * Refills the views from the loaded order after each load; a view that is not set on some
     * path, such as tvPayType for an unknown method code, keeps the text from an earlier load.
     */
    @Override
    public void onDetailSucc(OrderDetail item) {
        hideProgressDialog();
        // Saved for the pay-result paths, which choose the points or money result codes from it.
        goodsType = item.getGoodsType();
        tvOrderNo.setText(item.getOrderNo());
        tvName.setText(item.getConsignee());
        tvNumber.setText(item.getPhone());
        tvAddress.setText(item.getAddress());
        // An empty or null coupon value falls back to -¥0.00, so a missing discount never prints
        // as -¥null.
        if (!TextUtils.isEmpty(item.getCouponDiscount())) {
            tvCoupon.setText("-¥" + item.getCouponDiscount());
        } else {
            tvCoupon.setText("-¥" + "0.00");
        }
        // Freight is printed as given, with no fallback for an empty value.
        tvFreight.setText("¥" + item.getFreight());
        // The remaining pay time text is parsed as a long and passed to CountdownView.start; text
        // that does not parse is swallowed by the catch and the countdown is simply not started.
        if (item.getSurplusPayTime() != null) {
            try {
                countdownView.start(Long.valueOf(item.getSurplusPayTime()));
            } catch (Exception e) {
            }
        }
        // Points orders show price and amount with the points suffix instead of the yuan sign; for
        // example an amount of 200 shows as "200积分", and on a money order as "¥200".
        if ("1".equals(item.getGoodsType())) {
            tvTotalAmount.setText(item.getPrice() + "积分");
            tvActAmount.setText(item.getAmount() + "积分");
        } else {
            tvTotalAmount.setText("¥" + item.getPrice());
            tvActAmount.setText("¥" + item.getAmount());
        }
        // Codes 0 to 3 map to points, balance, WeChat and Alipay; any other code leaves tvPayType
        // as it was.
        if (item.getPaymentMethodType() == 0) {
            tvPayType.setText("积分");
        } else if (item.getPaymentMethodType() == 1) {
            tvPayType.setText("余额");
        } else if (item.getPaymentMethodType() == 2) {
            tvPayType.setText("微信");
        } else if (item.getPaymentMethodType() == 3) {
            tvPayType.setText("支付宝");
        }
        // The pay-time and delivery-time rows show only when their date strings are non-empty, and
        // are hidden again otherwise so a reload clears stale rows.
        if (!TextUtils.isEmpty(item.getPaymentDate())) {
            llPayTime.setVisibility(View.VISIBLE);
            tvPayTime.setText(item.getPaymentDate());
        } else {
            llPayTime.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getConsignDate())) {
            llDeliveryTime.setVisibility(View.VISIBLE);
            tvDeliveryTime.setText(item.getConsignDate());
        } else {
            llDeliveryTime.setVisibility(View.GONE);
        }
        tvMemo.setText(TextUtils.isEmpty(item.getMemo()) ? "无" : item.getMemo());
        tvCreateTime.setText(item.getOrderDate());

        tvShopName.setText(item.getShopName());
        // A new layout manager and adapter are set on every load, replacing the ones from the
        // previous load.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Nested scrolling is off so the list scrolls with the outer page instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new DashLineDecoration());
        OrderDetailsChildAdapter adapter = new OrderDetailsChildAdapter(this, item.getOrderItems(), item.getGoodsType(), item.getStatus());
        adapter.setBtnClickListener(new OrderDetailsChildAdapter.OnBtnClickListener() {
            @Override
            public void onClick(View v, CartInfo dto) {
                // Only clicks on a TextView are handled, and the label picks the page: exactly
                // "退款" opens the refund request page, any other label opens the refund detail
                // page.
                if (v instanceof TextView) {
                    if (TextUtils.equals("退款", ((TextView) v).getText().toString().trim())) {
                        if (!VoidRepeatClickUtil.isFastDoubleClick()) {
                            Bundle b = new Bundle();
                            // Item id and price go to both pages as Strings; the price is the
                            // single item's price, not the order total.
                            b.putString("orderItemId", dto.getId() + "");
                            b.putString("amount", dto.getPrice() + "");
                            IntentUtil.gotoActivity(mActivity, RefundActivity.class, b);
                        }
                    } else {
                        if (!VoidRepeatClickUtil.isFastDoubleClick()) {
                            //查看退款详情
                            Bundle b = new Bundle();
                            b.putString("orderItemId", dto.getId() + "");
                            b.putString("amount", dto.getPrice() + "");
                            IntentUtil.gotoActivity(mActivity, RefundDetailActivity.class, b);
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        int status = item.getStatus();//订单状态0-待支付 1-待发货 2-待收货 3-待评价 4-已取消订单 5-已完成 11-正在申请退款或退货 12-退款成功 13-退款或者退货审核未通过
        // Each case sets the status icon, status text, button labels and button visibility
        // together; llStatus is made visible only for status 0.
        switch (status) {
            case 0://待付款
                llStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.mipmap.icon_order_dfk);
                tvStatus.setText("待付款");
                // These labels are the commands checkDetail matches, so renaming one here needs
                // the same change there.
                btnWhite.setText("取消订单");
                btnYellow.setText("去支付");
                btnWhite.setVisibility(View.VISIBLE);
                btnYellow.setVisibility(View.VISIBLE);
                break;
            case 1://待发货
                // Status 1 offers no action, so both buttons are hidden regardless of goods type.
                llStatus.setVisibility(View.GONE);
                ivStatus.setImageResource(R.mipmap.icon_order_success);
                tvStatus.setText("待发货");
                btnWhite.setVisibility(View.GONE);
                btnYellow.setVisibility(View.GONE);
                if("1".equals(item.getGoodsType())){
                    btnWhite.setVisibility(View.GONE);
                }
                break;
            case 2://待收货
                llStatus.setVisibility(View.GONE);
                ivStatus.setImageResource(R.mipmap.icon_order_success);
                tvStatus.setText("待收货");
                btnWhite.setText("查看物流");
                btnYellow.setText("确认收货");
                btnWhite.setVisibility(View.VISIBLE);
                btnYellow.setVisibility(View.VISIBLE);
                break;
            case 3://待评价
                llStatus.setVisibility(View.GONE);
                ivStatus.setImageResource(R.mipmap.icon_order_success);
                tvStatus.setText("待评价");
                btnWhite.setText("查看物流");
                btnYellow.setText("评价");
                btnWhite.setVisibility(View.VISIBLE);
                btnYellow.setVisibility(View.VISIBLE);
                break;
            case 4://已取消
                llStatus.setVisibility(View.GONE);
                ivStatus.setImageResource(R.mipmap.icon_order_cancle);
                tvStatus.setText("已取消");
                btnWhite.setText("删除订单");// 删除订单
                btnWhite.setVisibility(View.VISIBLE);
                btnYellow.setVisibility(View.GONE);
                break;
            case 5:// 已完成
                llStatus.setVisibility(View.GONE);
                ivStatus.setImageResource(R.mipmap.icon_order_success);
                tvStatus.setText("已完成");
                btnWhite.setText("删除订单");
                btnYellow.setText("查看物流");
                btnWhite.setVisibility(View.VISIBLE);
                btnYellow.setVisibility(View.VISIBLE);
                break;
            case 11://退款申请中
                llStatus.setVisibility(View.GONE);
                ivStatus.setImageResource(R.mipmap.icon_order_success);
                tvStatus.setText("退款申请中");
                // The label is set but both buttons stay hidden, so no action is offered while a
                // refund is pending.
                btnWhite.setText("删除订单");
                btnWhite.setVisibility(View.GONE);
                btnYellow.setVisibility(View.GONE);
                break;
            case 12://退款成功
                llStatus.setVisibility(View.GONE);
                ivStatus.setImageResource(R.mipmap.icon_order_success);
                tvStatus.setText("退款成功");
                btnWhite.setText("删除订单");
                btnWhite.setVisibility(View.VISIBLE);
                btnYellow.setVisibility(View.GONE);
                break;
            case 13://退款审核未通过
                llStatus.setVisibility(View.GONE);
                ivStatus.setImageResource(R.mipmap.icon_order_success);
                tvStatus.setText("退款审核未通过");
                btnWhite.setText("删除订单");
                btnWhite.setVisibility(View.VISIBLE);
                btnYellow.setVisibility(View.GONE);
                break;
            // An unknown status falls back to the cancelled icon, empty status text and only the
            // delete button.
            default:
                llStatus.setVisibility(View.GONE);
                ivStatus.setImageResource(R.mipmap.icon_order_cancle);
                tvStatus.setText("");
                btnWhite.setText("删除订单");// 删除订单
                btnWhite.setVisibility(View.VISIBLE);
                btnYellow.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Created once in init and reused; its callback is set anew each time checkDetail shows it.
     */
    private PayMoneyDialogFragment mPayMoneyDialogFragment;
    private PayUtil payUtil;
    /**
     * Set in onOrderPaySucc and read by onEventCallBack for the amount, so a WeChat result relies
     * on a pay request having reached onOrderPaySucc in this activity instance first.
     */
    private RechargeParams payParams;
    private CheckPayPasswordPresenter mCheckPayPasswordPresenter;
    /**
     * mItem and mPay hold the pending balance or points payment between the password dialog and
     * onCheckPayPwdSucc; nothing clears them, so they keep the last attempt.
     */
    private OrderDetail mItem;
    private PayType mPay;

    @Override
    public void onOrderPaySucc(RechargeParams params, PayType type) {
        // A null type shows a prompt and stops before any payment step or shared state is changed.
        if (type == null) {
            showToast("请选择支付方式");
            return;
        }
        // Hides the progress shown since the pay request or password check was sent.
        hideProgressDialog();
        payParams = params;
        // This local String id from the server response shadows the int field and is what these
        // result screens receive.
        final String orderId = params.getOrderId();
        switch (type.getType()) {
            // Types 0 (points) and 1 (balance) are settled by the server during the pay request,
            // so the result screen opens directly.
            case PayMoneyDialogFragment.INTEGRAL_PAY:
            case PayMoneyDialogFragment.OVER_PAY:
                Intent intent = new Intent(mActivity, PayResultActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("amount", params.getPayAmount());
                if ("1".equals(goodsType)) {
                    intent.putExtra("payResult", PayResultActivity.POINTS_SUCCESS);
                } else {
                    intent.putExtra("payResult", PayResultActivity.PAY_SUCCESS);
                }
                startActivity(intent);
                finish();
                // The slide animation is set right after finish so that it applies to this
                // activity's exit.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case PayMoneyDialogFragment.WECHAT_PAY:
                // The WeChat request fields are copied one by one from the response; this branch
                // does not finish the activity, and the outcome comes back later through
                // onEventCallBack.
                WeChat wxPayOrder = new WeChat();
                wxPayOrder.setSign(params.getSign());
                wxPayOrder.setAppId(params.getAppId());
                wxPayOrder.setNonceStr(params.getNonceStr());
                wxPayOrder.setPartnerId(params.getPartnerId());
                wxPayOrder.setPrepayId(params.getPrepayId());
                wxPayOrder.setTimestamp(params.getTimestamp());
                payUtil.wx_pay(wxPayOrder);
                break;
            case PayMoneyDialogFragment.ALIPAY_PAY:
                // The signed string from the response is passed to Alipay, and each of the two
                // listener methods below opens the result screen and closes this one.
                payUtil.aliPay(params.getSign(), new PayUtil.OnPayResultListener() {
                    @Override
                    public void onPaySucc() {
                        Intent intent = new Intent(mActivity, PayResultActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("amount", params.getPayAmount());
                        if ("1".equals(goodsType)) {
                            intent.putExtra("payResult", PayResultActivity.POINTS_SUCCESS);
                        } else {
                            intent.putExtra("payResult", PayResultActivity.PAY_SUCCESS);
                        }
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }

                    @Override
                    public void onPayFail() {
                        // A failure shows a toast and still opens the result screen, with the fail
                        // code for the goods type.
                        showToast("支付失败");
                        Intent intent = new Intent(mActivity, PayResultActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("amount", params.getPayAmount());
                        if ("1".equals(goodsType)) {
                            intent.putExtra("payResult", PayResultActivity.POINTS_FAIL);
                        } else {
                            intent.putExtra("payResult", PayResultActivity.PAY_FAIL);
                        }
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                });
                break;
        }
    }

    @Override
    public void onDeleteSucc() {
        hideProgressDialog();
        showToast("删除成功");
        // The screen closes instead of reloading, because the deleted order can no longer be
        // fetched for display.
        finish();
    }

    @Override
    public void onCancelSucc() {
        hideProgressDialog();
        showToast("取消成功");
        // The reload runs without showing the progress dialog again, unlike the one in onResume.
        presenter.getOrderDetails(orderId);
    }

    @Override
    public void onDeliverySucc() {
        hideProgressDialog();
        showToast("确认收货成功");
        // Reloading here moves the screen to the status after receipt, with that status's buttons.
        presenter.getOrderDetails(orderId);
    }

    @Override
    public void stopRefresh() {
        // Only ends the progress state; the views keep what they showed before.
        hideProgressDialog();
    }

    @Override
    public void onFail(String msg) {
        // Any presenter failure ends the progress state and shows the given message, leaving the
        // screen as it was.
        hideProgressDialog();
        showToast(msg);
    }

    private void initView() {
        // Every view field is looked up once here; findViewById returns null for an id missing
        // from the layout, and later calls on that field would then fail.
        viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        ivStatus = findViewById(R.id.iv_status);
        tvStatus = findViewById(R.id.tv_status);
        llStatus = findViewById(R.id.ll_status);
        countdownView = findViewById(R.id.countdownView);
        tvName = findViewById(R.id.tv_name);
        tvNumber = findViewById(R.id.tv_number);
        tvAddress = findViewById(R.id.tv_address);
        tvShopName = findViewById(R.id.tv_shop_name);
        recyclerView = findViewById(R.id.recyclerView);
        tvTotalAmount = findViewById(R.id.tv_total_amount);
        tvCoupon = findViewById(R.id.tv_coupon);
        tvFreight = findViewById(R.id.tv_freight);
        tvActAmount = findViewById(R.id.tv_act_amount);
        tvMemo = findViewById(R.id.tv_memo);
        tvOrderNo = findViewById(R.id.tv_order_no);
        btnCopy = findViewById(R.id.btn_copy);
        tvCreateTime = findViewById(R.id.tv_create_time);
        llPayType = findViewById(R.id.ll_pay_type);
        tvPayType = findViewById(R.id.tv_pay_type);
        llPayTime = findViewById(R.id.ll_pay_time);
        tvPayTime = findViewById(R.id.tv_pay_time);
        llDeliveryTime = findViewById(R.id.ll_delivery_time);
        tvDeliveryTime = findViewById(R.id.tv_delivery_time);
        btnYellow = findViewById(R.id.btn_yellow);
        btnWhite = findViewById(R.id.btn_white);
    }

    @Override
    public void onCheckPayPwdSucc(BaseData response) {
        String status = response.getStringData("status"); //status  1 密码正确  其他 密码错误
        if ("1".equals(status)) {
            // Both fields are set by the password dialog before the check is sent; if either is
            // null the pay request is not sent and a generic error is shown.
            if (mItem != null && mPay != null) {
                // The progress dialog stays up until onOrderPaySucc or onFail hides it.
                presenter.orderPayOrder(mItem.getId(), mPay);
            } else {
                showToast("操作异常");
            }
        } else {
            // A wrong password hides the progress and shows a retry message without sending any
            // pay request.
            hideProgressDialog();
            showToast("支付密码错误，请重新输入");
        }
    }
}
