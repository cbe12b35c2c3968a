/*
 * Runs the confirm-order screen for either a points exchange (sort 0) or a cash purchase (sort 1),
 * reached from "buy now" or from cart checkout. intentFor packs the starting quote
 * (PayConfirmInfo) and ids into extras, init reads them and wires the views, and updateConfirmInfo
 * draws the address, the shop and goods rows, the totals and the coupon row from the current
 * quote. Picking an address asks for a new quote through BuyNowPresenter or ShopcartPresenter, and
 * the answer goes back into updateConfirmInfo. Submitting needs an address, then a pay type from
 * the dialog, and for balance or points a password check first. doBuyNow or doBuyCart then creates
 * the order through SubmitPresenter and hands the result to doPay. payConfirmInfo, addressId,
 * payType, mCouponId and orderId are shared by all of these steps.
 */
package com.lorvovel.yizhou98.me.integral;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlenix.base.BasePayActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.Address;
import com.zenlenix.model.entity.CartInfo;
import com.zenlenix.model.entity.Coupon;
import com.zenlenix.model.entity.PayConfirmInfo;
import com.zenlenix.model.entity.PayType;
import com.zenlenix.model.entity.RechargeParams;
import com.zenlenix.model.entity.Shop;
import com.zenlenix.model.entity.ShopcartInfo;
import com.zenlenix.model.entity.WeChat;
import com.zenlenix.presenter.order.BuyNowPresenter;
import com.zenlenix.presenter.order.CheckPayPasswordPresenter;
import com.zenlenix.presenter.order.ShopcartPresenter;
import com.zenlenix.presenter.order.SubmitPresenter;
import com.zenlenix.utils.GsonUtil;
import com.zenlenix.utils.ToastUtil;
import com.zenlenix.utils.VoidRepeatClickUtil;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.cart.ui.PayResultActivity;
import com.lorvovel.yizhou98.me.adapter.ConfirmCommodityViewBinder;
import com.lorvovel.yizhou98.me.adapter.ShopNameViewBinder;
import com.lorvovel.yizhou98.me.address.MyAddressActivity;
import com.lorvovel.yizhou98.me.my.ModifyPayPwdActivity;
import com.lorvovel.yizhou98.me.my.SetPayPwdActivity;
import com.lorvovel.yizhou98.utils.DialogUtils;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.widget.dialog.CustomDialog;
import com.lorvovel.yizhou98.widget.dialog.PayMoneyDialogFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 确认订单
 */
public class ConfirmAnOrderActivity extends BasePayActivity<ShopcartPresenter>
        implements ShopcartPresenter.IShopcartView, CheckPayPasswordPresenter.ICheckPayPwdView {

    /**
     * View fields are bound by findViewById in init and stay null until init has run.
     */
    ScrollView scrollView;
    TextView tvAddressNull;
    RelativeLayout rlAddress;
    LinearLayout mLinearLayout;
    LinearLayout mLinearLayout1;
    TextView tvSubmit;
    TextView tvMoney;
    TextView tvMoneyText;
    RecyclerView recyclerView;

    /**
     * The intent extra keys are shared by intentFor and init. The other extras use literal keys
     * that must match in both places.
     */
    private static final String KEY_SORT = "key_sort";
    private static final String ORDER_TYPE = "order_type";
    /**
     * This request code for the address picker is checked again in onActivityResult.
     */
    private static final int ADD_ADDRESS_CODE = 1000;

    //1:立即购买，0:购物车提交
    public static final int BUY_NOW = 1;
    /**
     * orderType is compared with these two values in the submit dialog, the password callback and
     * onActivityResult. Any other value makes those branches do nothing.
     */
    public static final int CART_SUBMIT = 0;

    private BuyNowPresenter buyNowPresenter;   //立即购买的presenter
    /**
     * This presenter is built with this activity as its view, so its quote results come back
     * through onSubmitSucc and onFail.
     */
    private ShopcartPresenter shopcartPresenter;   //购物车结算的presenter
    /**
     * Its results arrive in onCheckPayPwdSucc, which goes on with the order submission that was
     * put off for the password check.
     */
    CheckPayPasswordPresenter mCheckPayPasswordPresenter;
    /**
     * Each SubmitPresenter call carries its own callback object, so this presenter holds no view.
     */
    private SubmitPresenter submitPresenter;

    private TitleView viewTitle;
    private EditText etRemake;

    private TextView tvName;
    private TextView tvNumber;
    private TextView tvAddress;

    /**
     * sort picks the points or money labels, whether the coupon row is used, the create-order call
     * in doBuyNow and the result codes sent to PayResultActivity.
     */
    private int sort = 0;
    private String cartIds;         //购物车id集合，多个id用逗号隔开
    int orderType = 0;                //订单类型 1：立即购买， 0：购物车 。默认为购物车
    /**
     * amount is the text of the "商品总额" row. It is set from the quote in updateConfirmInfo.
     */
    private String amount;
    /**
     * orderId is filled from RechargeParams before any result screen opens, so the WeChat event
     * callback can pass it on.
     */
    private String orderId;
    /**
     * A null addressId means no delivery address has been chosen, and the submit button refuses to
     * go on. It is set from the quote's receiver or from the address picker.
     */
    private Integer addressId;
    private PayConfirmInfo payConfirmInfo;

    private int goodsId;
    private int quantity;
    /**
     * init reads this with getIntExtra and a default of 0, so after init it is 0, not null, when
     * the extra was absent.
     */
    private Integer specificationId;

    private TextView tvCoupon;
    private View llCoupon;
    /**
     * A null mCouponId means no coupon. It is sent to confirmByGoods and confirmByCart, while
     * changePoint always gets null.
     */
    private Integer mCouponId;

    PayMoneyDialogFragment mPayMoneyDialogFragment;
    /**
     * payType stays null until the user picks one in the pay dialog callback. doPay and the submit
     * methods read it.
     */
    PayType payType;

    /**
     * The adapter holds mixed rows. Each String in mItems is a shop header and each CartInfo is a
     * goods row, told apart by the classes registered in init.
     */
    private MultiTypeAdapter mAdapter = new MultiTypeAdapter();
    private Items mItems = new Items();

    /**
     * @param sort 0 积分兑换，1 金额支付
     * @return Intent
     */
    public static Intent intentFor(Context context, Integer specificationId, int orderType, int sort, int goodsId, int quantity, String cartIds, PayConfirmInfo payConfirmInfo) {
        // specificationId is only put into the intent when it is non-null. payConfirmInfo travels
        // as a Serializable extra, and init reads it back with getSerializableExtra.
        Intent intent = new Intent(context, ConfirmAnOrderActivity.class);
        intent.putExtra(KEY_SORT, sort);
        intent.putExtra(ORDER_TYPE, orderType);
        if (specificationId != null)
            intent.putExtra("specificationId", specificationId);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("quantity", quantity);
        intent.putExtra("cartIds", cartIds);
        intent.putExtra("com.qianseit.westore.EXTRA_DATA", payConfirmInfo);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_confirm_an_order;
    }

    @Override
    protected void init() {
        // Presenters and views are set up first, then the extras, the dialog, the list and the
        // listeners. updateConfirmInfo runs last because it needs all of them.
        buyNowPresenter = new BuyNowPresenter();
        shopcartPresenter = new ShopcartPresenter(this);
        mCheckPayPasswordPresenter = new CheckPayPasswordPresenter(this);
        submitPresenter = new SubmitPresenter();

        viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();

        tvName = findViewById(R.id.tv_name);
        tvNumber = findViewById(R.id.tv_number);
        tvAddress = findViewById(R.id.tv_address);
        tvAddressNull = findViewById(R.id.tv_address_null);
        rlAddress = findViewById(R.id.rl_address);
        recyclerView = findViewById(R.id.recyclerView);
        mLinearLayout = findViewById(R.id.linearLayout);
        mLinearLayout1 = findViewById(R.id.linearLayout1);
        etRemake = findViewById(R.id.et_remake);
        tvSubmit = findViewById(R.id.tv_submit);
        tvMoney = findViewById(R.id.tv_money);
        tvMoneyText = findViewById(R.id.tv_money_text);
        scrollView = findViewById(R.id.scrollView);
        tvCoupon = findViewById(R.id.tv_coupon);

        // Missing extras fall back to 0, or to null for the string and the quote.
        if (getIntent() != null) {
            sort = getIntent().getIntExtra(KEY_SORT, 0);
            specificationId = getIntent().getIntExtra("specificationId", 0);
            goodsId = getIntent().getIntExtra("goodsId", 0);
            quantity = getIntent().getIntExtra("quantity", 0);
            cartIds = getIntent().getStringExtra("cartIds");
            payConfirmInfo = (PayConfirmInfo) getIntent().getSerializableExtra("com.qianseit.westore.EXTRA_DATA");
            orderType = getIntent().getIntExtra(ORDER_TYPE, 0);
        }

        // One pay dialog instance is reused. Each submit click gives it a new callback before
        // showing it.
        mPayMoneyDialogFragment = PayMoneyDialogFragment.newInstance().setTitleStr("请选择支付方式")
                .setPayType(2).setPayType(payType);

        // Vertical scrolling is turned off so the RecyclerView lays out all its rows inside the
        // ScrollView, and the whole page scrolls as one.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        // post runs after the first layout pass, so the scroll to the top happens once the content
        // has been measured.
        scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_UP));

        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Rows are matched to binders by class. CartInfo rows get the binder built with sort, so
        // goods show points or prices, and String rows show shop names.
        mAdapter.register(CartInfo.class, new ConfirmCommodityViewBinder(sort));
        mAdapter.register(String.class, new ShopNameViewBinder());
        recyclerView.setAdapter(mAdapter);

        tvAddressNull.setOnClickListener(view -> addAddress());

        rlAddress.setOnClickListener(view -> addAddress());

        tvSubmit.setOnClickListener(view -> {
            if (addressId == null) {
                showToast("请选择收货地址");
                return;
            }
            // The callback gets the chosen pay type and a flag string for the payment password. A
            // flag of "1" is taken to mean a password has been set.
            mPayMoneyDialogFragment.setCallback((pt, PayPwdSetting) -> {
                mPayMoneyDialogFragment.dismiss();
                // The dialog is closed before the double-click guard, so a rejected fast second
                // tap still closes it.
                if (VoidRepeatClickUtil.isFastDoubleClick()) {
                    return;
                }
                payType = pt;
                // For balance and points payment the order is not submitted here. With a password
                // set, the entered password goes to the check presenter and onCheckPayPwdSucc
                // continues. The second callback opens the change-password screen. Without a
                // password the user is sent to set one and nothing is submitted.
                if (payType.getType() == PayMoneyDialogFragment.OVER_PAY || payType.getType() == PayMoneyDialogFragment.INTEGRAL_PAY) {//余额支付单独对支付密码(PayPwdSetting)处理
                    if (!TextUtils.isEmpty(PayPwdSetting) && "1".equals(PayPwdSetting)) {
                        DialogUtils.showPayPwdFromButtom(mActivity, (customDialog, str, num) -> {
                            ConfirmAnOrderActivity.this.showProgressDialog();
                            ConfirmAnOrderActivity.this.mCheckPayPasswordPresenter.checkPayPwd(str);
                        }, customDialog -> IntentUtil.gotoIsLoginActivity(ConfirmAnOrderActivity.this.mActivity, ModifyPayPwdActivity.class));
                        return;
                    } else {
                        DialogUtils.showMessageDg(mActivity, "您还未设置支付密码，请先设置支付密码", "确定", customDialog -> IntentUtil.gotoIsLoginActivity(mActivity, SetPayPwdActivity.class));
                        return;
                    }
                }
                // Other pay types submit at once. The progress dialog is hidden in the
                // SubmitPresenter callbacks.
                showProgressDialog();
                if (orderType == BUY_NOW) {
                    doBuyNow();
                } else if (orderType == CART_SUBMIT) {
                    doBuyCart();
                }
            }).show(getSupportFragmentManager(), "支付弹窗");
        });
        llCoupon = findViewById(R.id.ll_coupon);
        llCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when the latest quote had coupons. In points mode coupons
                // is never set, so a tap does nothing.
                if (coupons != null && coupons.size() > 0)
                    DialogUtils.showConfirmOrderCouponDg(mActivity, coupons, new CustomDialog.OnDialogCheckedListener() {
                        @Override
                        public void onChecked(CustomDialog customDialog, int checkedId, Object obj) {
                            if (obj != null) {
                                Coupon coupon = (Coupon) obj;
                                // -1 is the id of the placeholder coupon added in
                                // updateConfirmInfo. It clears the coupon and shows the quote's
                                // amount again.
                                if (checkedId == -1) {
                                    mCouponId = null;
                                    tvCoupon.setText("未使用");
                                    mPayMoneyDialogFragment.setBtnText("立即支付  ¥" + (payConfirmInfo != null && payConfirmInfo.getPayAmount() != null ? payConfirmInfo.getPayAmount() : "0.00"));
                                    tvMoney.setText("¥" + payConfirmInfo.getPayAmount());
                                } else {
                                    mCouponId = checkedId;
                                    tvCoupon.setText("- ¥" + coupon.getMinimumPrice());
                                    try {
                                        // The discount is always taken from the quote's amount, so
                                        // picking another coupon does not add up discounts. For
                                        // example, "100.00" minus "20" gives the float 80.0, shown
                                        // as "¥80.0". If parsing fails, only tvMoney falls back to
                                        // the quote's amount.
                                        float payAmount = Float.parseFloat(payConfirmInfo.getPayAmount()) - Float.parseFloat(coupon.getMinimumPrice());
                                        tvMoney.setText("¥" + payAmount);
                                        mPayMoneyDialogFragment.setBtnText("立即支付  ¥" + payAmount);
                                    } catch (Exception ex) {
                                        tvMoney.setText("¥" + payConfirmInfo.getPayAmount());
                                    }
                                }
                            }
                        }
                    });
            }
        });
        updateConfirmInfo();
    }

    /**
     * goodsItems is a flat list of every CartInfo across all shops. Its size is the item count in
     * the summary label.
     */
    private List<CartInfo> goodsItems = new ArrayList<>();

    //更新支付确认信息
    private void updateConfirmInfo() {
        // freight stays null when there is no quote, and the rows then show "0.00".
        String freight = null;
        if (payConfirmInfo != null) {

            // Both containers are cleared so a new quote after an address change does not add a
            // second set of rows.
            mLinearLayout.removeAllViews();
            mLinearLayout1.removeAllViews();

            // A receiver with an id counts as a chosen address. The submit button turns orange
            // with white text, or grey when there is none.
            if (payConfirmInfo.getReceiver() != null && payConfirmInfo.getReceiver().getId() != null) {
                addressId = payConfirmInfo.getReceiver().getId();
                tvName.setText(payConfirmInfo.getReceiver().getConsignee());
                tvNumber.setText(payConfirmInfo.getReceiver().getPhone());
                tvAddress.setText(payConfirmInfo.getReceiver().getAreaName() + payConfirmInfo.getReceiver().getAddress());
                tvAddressNull.setVisibility(View.GONE);
                rlAddress.setVisibility(View.VISIBLE);

                tvSubmit.setTextColor(mActivity.getResources().getColor(R.color.white));
                tvSubmit.setBackgroundResource(R.drawable.cl_submit_btn_orange_gradient);
            } else {
                tvAddressNull.setVisibility(View.VISIBLE);
                rlAddress.setVisibility(View.GONE);

                tvSubmit.setTextColor(mActivity.getResources().getColor(R.color.gray_normal));
                tvSubmit.setBackgroundColor(mActivity.getResources().getColor(R.color.line));
            }
            List<Shop> list = payConfirmInfo.getList();
            // The "商品总额" row starts from the first shop's amount. The loop below sums all shops.
            if (list != null && list.size() > 0) {
                Shop data = list.get(0);
                if (data != null) {
                    amount = data.getAmount();
                }
            }
            mItems.clear();
            // Each shop adds its name row, then its goods rows. goodsItems, amount and freight
            // cover all shops, and the item count below uses that list.
            goodsItems = new ArrayList<>();
            // The sums start as null so that "no values" stays apart from zero. For example, shop
            // amounts "10.50" and "5" give 15.50, and freights "" and "3" give 3.
            BigDecimal amountSum = null;
            BigDecimal freightSum = null;
            for (Shop shop : list) {
                mItems.add(shop.getName());
                for (CartInfo cartInfo : shop.getGoodsItems()) {
                    mItems.add(cartInfo);
                    goodsItems.add(cartInfo);
                }
                amountSum = addMoney(amountSum, shop.getAmount());
                freightSum = addMoney(freightSum, shop.getFreight());
            }
            // If every shop amount is empty, amountSum stays null and amount keeps the first
            // shop's value.
            if (amountSum != null) {
                amount = amountSum.toPlainString();
            }
            freight = freightSum == null ? null : freightSum.toPlainString();
            mAdapter.setItems(mItems);
            mAdapter.notifyDataSetChanged();
        }
        String sumText;
        SpannableStringBuilder s;
        // Both labels end in a five-character caption ("实兑积分:" or "实付金额:"), and the spans colour
        // it and set it to 16dp. For example, 3 items give "共3件，实兑积分:", with the span over the
        // last 5 characters.
        if (sort == 0) {
            sumText = String.format("共%1$s件，实兑积分:", goodsItems.size());
            s = new SpannableStringBuilder(sumText);
            s.setSpan(new ForegroundColorSpan(Color.rgb(29, 32, 35)), sumText.length() - 5, sumText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(16, true), sumText.length() - 5, sumText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMoneyText.setText(s);
            tvMoney.setText(payConfirmInfo.getPayAmount() == null ? "0.00" : payConfirmInfo.getPayAmount());
            mPayMoneyDialogFragment.setBtnText("立即支付  积分" + (payConfirmInfo != null && payConfirmInfo.getPayAmount() != null ? payConfirmInfo.getPayAmount() : "0.00") + "，运费" + freight);
        } else if (sort == 1) {
            sumText = String.format("共%1$s件，实付金额:", goodsItems.size());
            s = new SpannableStringBuilder(sumText);
            s.setSpan(new ForegroundColorSpan(Color.rgb(29, 32, 35)), sumText.length() - 5, sumText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(16, true), sumText.length() - 5, sumText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMoneyText.setText(s);
            tvMoney.setText("¥" + payConfirmInfo.getPayAmount());
            mPayMoneyDialogFragment.setBtnText("立即支付  ¥" + (payConfirmInfo != null && payConfirmInfo.getPayAmount() != null ? payConfirmInfo.getPayAmount() : "0.00"));
            // The placeholder coupon with id -1 is added to the server's list so the picker can
            // offer "not used". Its id is what the picker's checkedId of -1 refers to. A new quote
            // starts with no coupon, as its label says.
            coupons = payConfirmInfo.getCoupons();
            mCouponId = null;
            if (coupons != null && coupons.size() > 0) {
                llCoupon.setVisibility(View.VISIBLE);
                tvCoupon.setText("未使用");
                Coupon data = new Coupon();
                data.setId(-1);
                coupons.add(data);
            } else {
                llCoupon.setVisibility(View.GONE);
            }
        }

        // Each branch adds the total and freight rows below the goods. In points mode the freight
        // text uses gray_BEBEBE. A color of 0 keeps the layout's default colour.
        switch (sort) {

            case 0:
                mLinearLayout1.addView(getView1("商品总额", "积分 " + (amount == null ? "0.00" : amount), 0));
                mLinearLayout1.addView(getView1("运费", freight == null ? "0.00" : freight, R.color.gray_BEBEBE));

                break;

            case 1:
                mLinearLayout1.addView(getView1("商品总额", "¥" + (amount == null ? "0.00" : amount), 0));
                mLinearLayout1.addView(getView1("运费", freight == null ? "0.00" : freight, 0));

                break;
        }
    }

    /**
     * coupons holds the latest quote's coupons with the placeholder added. It stays null in points
     * mode.
     */
    private List<Coupon> coupons;

    /**
     * Null or empty strings are skipped. Other values are parsed with BigDecimal, so the sums are
     * exact, and non-numeric text throws NumberFormatException. For example, null plus "2.5" gives
     * 2.5, and 2.5 plus "" stays 2.5.
     */
    private static BigDecimal addMoney(BigDecimal sum, String value) {
        if (TextUtils.isEmpty(value)) {
            return sum;
        }
        BigDecimal v = new BigDecimal(value);
        return sum == null ? v : sum.add(v);
    }

    //微信支付回掉结果
    @Override
    public void onEventCallBack(String msg, Bundle bundle) {
        // These event strings report the WeChat pay result. Cancelled and failed lead to the same
        // failure screen. sort picks between the money codes and the points codes.
        if ("bus_wx_pay_success".equals(msg)) {
            Intent intent = new Intent(this, PayResultActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("amount", payConfirmInfo.getPayAmount());
            if (sort == 1) {
                intent.putExtra("payResult", PayResultActivity.PAY_SUCCESS);
            } else {
                intent.putExtra("payResult", PayResultActivity.POINTS_SUCCESS);
            }
            startActivity(intent);
            finish();
        } else if ("bus_wx_pay_cancel".equals(msg)) {
            Intent intent = new Intent(this, PayResultActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("amount", payConfirmInfo.getPayAmount());
            if (sort == 1) {
                intent.putExtra("payResult", PayResultActivity.PAY_FAIL);
            } else {
                intent.putExtra("payResult", PayResultActivity.POINTS_FAIL);
            }
            startActivity(intent);
            finish();
        } else if ("bus_wx_pay_failed".equals(msg)) {
            Intent intent = new Intent(this, PayResultActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("amount", payConfirmInfo.getPayAmount());
            if (sort == 1) {
                intent.putExtra("payResult", PayResultActivity.PAY_FAIL);
            } else {
                intent.putExtra("payResult", PayResultActivity.POINTS_FAIL);
            }
            startActivity(intent);
            finish();
        }
    }

    //立即购买提交
    final void doBuyNow() {

        // The loop leaves cartInfo as the last goods item across all shops, and its id and
        // quantity are what gets ordered.
        CartInfo cartInfo = null;
        for (Shop shop : payConfirmInfo.getList()) {
            for (CartInfo info : shop.getGoodsItems()) {
                cartInfo = info;
            }
        }
        // A money purchase creates the order with the coupon. A points exchange uses changePoint
        // and never sends a coupon.
        if (sort == 1) {
            submitPresenter.confirmByGoods(cartInfo.getId(), cartInfo.getQuantity(), addressId, specificationId, payType.getId(), mCouponId, etRemake.getText().toString().trim(), new SubmitPresenter.IConfirmByOrderView() {
                @Override
                public void onConfirmByOrderSucc(RechargeParams params) {
                    hideProgressDialog();
                    doPay(params);
                }

                @Override
                public void onFail(String error) {
                    hideProgressDialog();
                    showToast(error);
                }
            });
        } else {
            submitPresenter.changePoint(cartInfo.getId(), cartInfo.getQuantity(), addressId, specificationId, payType.getId(), null, etRemake.getText().toString().trim(), new SubmitPresenter.IChangePointView() {
                @Override
                public void onChangePointSucc(RechargeParams params) {
                    hideProgressDialog();
                    // With a pay type chosen, doPay handles the result. With none, the order is
                    // treated as a finished points exchange and goes straight to the success
                    // screen.
                    if (payType != null) {
                        doPay(params);
                    } else {
                        orderId = params.getOrderId();
                        //跳转到支付成功页面
                        Intent intent = new Intent(mActivity, PayResultActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("amount", payConfirmInfo.getPayAmount());
                        intent.putExtra("payResult", PayResultActivity.POINTS_SUCCESS);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }

                @Override
                public void onFail(String error) {
                    hideProgressDialog();
                    ToastUtil.showToast(error);
                }
            });
        }
    }

    final void doBuyCart() {
        // The ids come from the goods in the current quote, not from the cartIds extra, and each
        // is followed by a comma. For example, items 12 and 15 give "12,15,".
        StringBuilder cartIdsNew = new StringBuilder();
        for (Shop shop : payConfirmInfo.getList()) {
            for (CartInfo info : shop.getGoodsItems()) {
                cartIdsNew.append(info.getId()).append(",");
            }
        }
        submitPresenter.confirmByCart(cartIdsNew.toString(), addressId, payType.getId(), mCouponId, etRemake.getText().toString().trim(), new SubmitPresenter.IConfirmByCartView() {
            @Override
            public void onConfirmByCartSucc(RechargeParams params) {
                hideProgressDialog();
                doPay(params);
            }

            @Override
            public void onFail(String error) {
                hideProgressDialog();
                showToast(error);
            }
        });
    }

    private void doPay(RechargeParams rechargeParams) {
        // payType is checked first, and orderId is stored before the branches so every result
        // screen and the WeChat event callback can read it.
        if (payType == null) {
            showToast("请选择支付方式");
            return;
        }
        orderId = rechargeParams.getOrderId();
        switch (payType.getType()) {
            // For points and balance payment the server has already charged the account when the
            // order is confirmed, so the result is shown directly.
            case PayMoneyDialogFragment.INTEGRAL_PAY://积分支付
            case PayMoneyDialogFragment.OVER_PAY://余额支付
                Intent intent1 = new Intent(this, PayResultActivity.class);
                intent1.putExtra("orderId", orderId);
                intent1.putExtra("amount", payConfirmInfo.getPayAmount());
                if (sort == 1) {
                    intent1.putExtra("payResult", PayResultActivity.PAY_SUCCESS);
                } else {
                    intent1.putExtra("payResult", PayResultActivity.POINTS_SUCCESS);
                }
                startActivity(intent1);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case PayMoneyDialogFragment.WECHAT_PAY://微信支付
                // The signed fields from the server are copied into WeChat for wx_pay, which is
                // inherited. The outcome comes back later through onEventCallBack, not here.
                WeChat weChat = new WeChat();
                weChat.setSign(rechargeParams.getSign());
                weChat.setAppId(rechargeParams.getAppId());
                weChat.setNonceStr(rechargeParams.getNonceStr());
                weChat.setPartnerId(rechargeParams.getPartnerId());
                weChat.setPrepayId(rechargeParams.getPrepayId());
                weChat.setTimestamp(rechargeParams.getTimestamp());
                wx_pay(weChat);
                break;
            case PayMoneyDialogFragment.ALIPAY_PAY://支付宝支付
                // Alipay takes the signed order string. Both outcomes close this screen and open
                // the result screen, with the failure path showing a toast first.
                aliPay(rechargeParams.getSign(), new OnPayResultListener() {
                    @Override
                    public void onPaySucc() {
                        Intent intent = new Intent(ConfirmAnOrderActivity.this, PayResultActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("amount", payConfirmInfo.getPayAmount());
                        if (sort == 1) {
                            intent.putExtra("payResult", PayResultActivity.PAY_SUCCESS);
                        } else {
                            intent.putExtra("payResult", PayResultActivity.POINTS_SUCCESS);
                        }
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }

                    @Override
                    public void onPayFail() {
                        showToast("支付失败");
                        //跳转到支付结果页面
                        Intent intent = new Intent(ConfirmAnOrderActivity.this, PayResultActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("amount", payConfirmInfo.getPayAmount());
                        if (sort == 1) {
                            intent.putExtra("payResult", PayResultActivity.PAY_FAIL);
                        } else {
                            intent.putExtra("payResult", PayResultActivity.POINTS_FAIL);
                        }
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                });
                break;
            // Any unknown type does nothing after the order is created.
            default:

                break;
        }

    }

    private void addAddress() {
        Intent intent = new Intent(this, MyAddressActivity.class);
        // The boolean extra asks the address list to return a choice. The result comes back in
        // onActivityResult under ADD_ADDRESS_CODE.
        intent.putExtra("com.qianseit.wetore.keyback", true);
        startActivityForResult(intent, ADD_ADDRESS_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the address request is handled, and a missing intent gives
        // a toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD_ADDRESS_CODE) {
                if (data == null) {
                    showToast("获取地址失败");
                    return;
                }
                // The chosen Address comes back under the same extra key that intentFor uses for
                // the quote.
                Address address = (Address) data.getSerializableExtra("com.qianseit.westore.EXTRA_DATA");
                addressId = address.getId();
                tvName.setText(address.getConsignee());
                tvNumber.setText(address.getPhone());
                tvAddress.setText(address.getAreaName() + address.getAddress());
                tvAddressNull.setVisibility(View.GONE);
                rlAddress.setVisibility(View.VISIBLE);

                tvSubmit.setTextColor(mActivity.getResources().getColor(R.color.white));
                tvSubmit.setBackgroundResource(R.drawable.cl_submit_btn_orange_gradient);

                // A new quote is requested because the address can change totals and freight. Buy
                // now gets it through the inline callback, where a failure only hides the progress
                // dialog. Cart checkout gets it through onSubmitSucc or onFail.
                mActivity.showProgressDialog();
                if (orderType == BUY_NOW) {
                    buyNowPresenter.toBuy(goodsId, quantity, specificationId, addressId, new BuyNowPresenter.IBuyNowView() {
                        @Override
                        public void onFail(String error) {
                            mActivity.hideProgressDialog();
                        }

                        @Override
                        public void onBuyNowSucc(PayConfirmInfo data) {
                            mActivity.hideProgressDialog();
                            payConfirmInfo = data;
                            updateConfirmInfo();
                        }
                    });
                } else if (orderType == CART_SUBMIT) {
                    shopcartPresenter.submitShopcart(cartIds, addressId);
                }
            }
        }
    }

    private View getView(String sumText, String text, Boolean line, View.OnClickListener onClickListener) {
        // This inflates a title and text row with an optional divider and a click listener.
        View inflate = getLLChildView(R.layout.view_confirm_an_order);
        TextView tvTitle = inflate.findViewById(R.id.tv_title);
        TextView tvText = inflate.findViewById(R.id.tv_text);
        View viewLine = inflate.findViewById(R.id.view_lien);
        tvTitle.setText(sumText);
        tvText.setText(text);
        viewLine.setVisibility(line ? View.VISIBLE : View.GONE);
        inflate.setOnClickListener(onClickListener);
        return inflate;
    }

    //color为0时保持布局默认颜色
    private View getView1(String sumText, String text, int color) {
        View inflate = getLLChildView(R.layout.view_confirm_an_order1);
        TextView tvText = inflate.findViewById(R.id.tv_text);
        TextView tvText1 = inflate.findViewById(R.id.tv_text1);
        if (color != 0) {
            tvText1.setTextColor(ContextCompat.getColor(this, color));
        }
        tvText.setText(sumText);
        tvText1.setText(text);
        return inflate;
    }

    private View getLLChildView(int layout) {
        // The row is inflated without a parent, and the caller adds it to a LinearLayout itself.
        return LayoutInflater.from(this).inflate(layout, null);
    }

    /**
     * The shop cart list and delete callbacks belong to IShopcartView and do nothing on this
     * screen.
     */
    @Override
    public void onShopcartList(List<ShopcartInfo> dataList, BigDecimal totalAmount, String selectAll, boolean hasMore) {

    }

    @Override
    public void onCartDelete() {

    }

    @Override
    public void onSubmitSucc(String json) {
        // The cart quote arrives as JSON. It is parsed with GsonUtil into a new PayConfirmInfo
        // that replaces the current one and is drawn again.
        mActivity.hideProgressDialog();
        payConfirmInfo = GsonUtil.GsonToBean(json, PayConfirmInfo.class);
        updateConfirmInfo();
    }

    @Override
    public void onFail(String error) {
        // Errors from the quote request hide the progress dialog and show the server's message.
        mActivity.hideProgressDialog();
        showToast(error);
    }

    @Override
    public void stopRefresh() {

    }

    //**************************************密码校验*******************************************
    @Override
    public void onCheckPayPwdSucc(BaseData data) {

        // The progress dialog shown before the password check stays up until the submit callbacks
        // hide it, unless the password is wrong. A status of "1" continues with the put-off
        // submission for the current orderType.
        String status = data.getStringData("status");

        if ("1".equals(status)) {
            if (orderType == BUY_NOW) {                 //立即购买提交或积分兑换提交
                doBuyNow();
            } else if (orderType == CART_SUBMIT) {    //购物车结算提交
                doBuyCart();
            }
        } else {
            hideProgressDialog();
            showToast("支付密码错误，请重新输入");
        }
    }
}
