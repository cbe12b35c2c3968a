/*
 * Shows the state of one after-sales request for an order item and offers the next action for that
 * state. init reads orderItemId and amount from the extras, binds the views and wires the three
 * bottom buttons. Each onResume asks the presenter for the detail, and onDetailSucc maps the
 * returned status (0 to 5) to an icon, texts and which of the countdown, return address and bottom
 * bar are visible. It also stores serviceIM and returnId for the buttons. The orange button acts
 * on its current label, so the label set in onDetailSucc decides what a tap does, and a successful
 * cancel reloads the detail.
 */
package com.lorvovel.yizhou98.me.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.base.BaseApplication;
import com.zenlenix.model.BaseData;
import com.zenlenix.presenter.order.RefundDetailPresenter;
import com.zenlenix.utils.VoidRepeatClickUtil;
import com.zenlenix.widget.TitleView;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.RefundDetailEntity;
import com.lorvovel.yizhou98.utils.IntentUtil;

/**
 * 退货详情
 */
public class RefundDetailActivity extends BaseActivity implements RefundDetailPresenter.IRefundDetailView {

    /**
     * Its results come back through this activity's IRefundDetailView callbacks: onDetailSucc,
     * onCancelReturnSucc and onFail.
     */
    private RefundDetailPresenter mRefundDetailPresenter;

    private TitleView viewTitle;
    private ImageView ivImg;
    private TextView tvStatus;
    private TextView tvContent;
    private CountdownView countdownView;
    private View llAddress;
    private TextView tvReceivers;//收货人
    private TextView tvPhone;
    private TextView tvAddress;

    private TextView tvOrderNo;
    private TextView tvRefundType;
    private TextView tvReason;
    private TextView tvRefundContent;
    private TextView tvMoney;
    private TextView tvGoodsName;
    private TextView tvTime;

    private View llRefuse;//售后拒绝原因
    private TextView tvRefuse;//售后拒绝原因

    private View llBottom;
    private TextView btnGray2;
    private TextView btnGray;
    private TextView btnOrange;

    /**
     * Used to load the detail, and passed on together with amount when the user reapplies through
     * RefundActivity.
     */
    private String orderItemId;
    private String amount;
    /**
     * Replaced on every detail response; when it is empty the chat falls back to a fixed id.
     */
    private String serviceIM;//协商的客服id
    /**
     * Stays 0 until the first detail response arrives; it is sent as a string both to cancel the
     * request and to EditLogisticsActivity.
     */
    private int returnId;//撤销申请的id

    @Override
    protected int getLayoutResId() {
        return R.layout.act_refund_detail;
    }

    @Override
    protected void init() {
        // Without extras, orderItemId and amount stay null, and onResume requests the detail with
        // a null id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderItemId = bundle.getString("orderItemId");
            amount = bundle.getString("amount");
        }
        viewTitle = (TitleView) findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        viewTitle.setBgWhite();

        ivImg = (ImageView) findViewById(R.id.iv_img);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvContent = (TextView) findViewById(R.id.tv_content);
        countdownView = (CountdownView) findViewById(R.id.countdownView);
        llAddress = findViewById(R.id.ll_address);
        tvReceivers = (TextView) findViewById(R.id.tv_receivers);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);

        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvRefundType = (TextView) findViewById(R.id.tv_refund_type);
        tvReason = (TextView) findViewById(R.id.tv_reason);
        tvRefundContent = (TextView) findViewById(R.id.tv_refund_content);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        llRefuse = findViewById(R.id.ll_refuse);
        tvRefuse = (TextView) findViewById(R.id.tv_refuse);

        llBottom = findViewById(R.id.ll_bottom);
        btnGray2 = (TextView) findViewById(R.id.btn_gray2);
        btnGray = (TextView) findViewById(R.id.btn_gray);
        btnOrange = (TextView) findViewById(R.id.btn_orange);

        mRefundDetailPresenter = new RefundDetailPresenter(this);

        btnOrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The labels come from onDetailSucc: "联系客服" for status 0 and 3, "填写物流信息" for 1 and
                // "重新申请" for 4. Any other text matches no branch, so the tap does nothing.
                String btnStr = btnOrange.getText().toString().trim();
                if (TextUtils.equals("联系客服", btnStr)) {
                    // Only the chat path requires a login; the other two actions just open a
                    // screen.
                    if (BaseApplication.getInstance().needLogin()) {
                        IntentUtil.gotoLoginActivity(mActivity);
                        return;
                    }
                    Intent intent2 = new Intent(mActivity, ChatActivity.class);
                    // A null or empty serviceIM uses the fixed fallback id, so the chat always
                    // gets a userId extra.
                    if (!TextUtils.isEmpty(serviceIM)) {
                        intent2.putExtra("userId", serviceIM);
                    } else {
                        intent2.putExtra("userId", "svc_100001");
                    }
                    startActivity(intent2);
                } else if (TextUtils.equals("填写物流信息", btnStr)) {
                    Bundle bundle = new Bundle();
                    // Concatenating with "" turns the int id into the string extra that
                    // EditLogisticsActivity reads.
                    bundle.putString("returnId", "" + returnId);
                    IntentUtil.gotoActivity(mActivity, EditLogisticsActivity.class, bundle);
                } else if (TextUtils.equals("重新申请", btnStr)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderItemId", orderItemId);
                    bundle.putString("amount", amount);
                    IntentUtil.gotoActivity(mActivity, RefundActivity.class, bundle);
                }
            }
        });
        btnGray2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeated taps are ignored here, so one tap opens a single RefundActivity.
                if (!VoidRepeatClickUtil.isFastDoubleClick()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderItemId", orderItemId);
                    bundle.putString("amount", amount);
                    IntentUtil.gotoActivity(mActivity, RefundActivity.class, bundle);
                }
            }
        });
        btnGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until onFail hides it or until the reload started by
                // onCancelReturnSucc reaches onDetailSucc.
                showProgressDialog();
                mRefundDetailPresenter.cancelReturn("" + returnId);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from logistics entry or a reapplication shows
        // the latest status.
        showProgressDialog();
        mRefundDetailPresenter.getRefundDetail(orderItemId);
    }

    @Override
    public void onDetailSucc(BaseData baseData) {
        hideProgressDialog();
        // If the response holds no entity, only the dialog is hidden and the screen keeps its
        // previous content.
        RefundDetailEntity refundDetailEntity = baseData.getResultInfo(RefundDetailEntity.class);
        if (refundDetailEntity != null) {
            try {
                // If surplusPayTime cannot be turned into a Long, the exception is swallowed and
                // the countdown is not started. It is only shown for status 1.
                countdownView.start(Long.valueOf(refundDetailEntity.getSurplusPayTime()));
            } catch (Exception e) {

            }
            serviceIM = refundDetailEntity.getServiceIM();
            returnId = refundDetailEntity.getId();

            // A status outside 0 to 5 matches no branch and leaves the icon, texts and visibility
            // as they were. Status 5 hides the bottom bar without touching the buttons.
            if (refundDetailEntity.getStatus() == 0) {
                ivImg.setImageResource(R.mipmap.icon_refund_tj);
                tvStatus.setText("申请已提交，悦购客服处理中");
                tvContent.setText("若悦购客服同意退款：如需退货请您在7天内按照给出的地址退货，并记录退货快递单号");
                btnGray2.setVisibility(View.VISIBLE);
                btnGray.setVisibility(View.VISIBLE);
                btnGray.setText("撤销申请");
                btnOrange.setText("联系客服");
                countdownView.setVisibility(View.GONE);
                llAddress.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);
            } else if (refundDetailEntity.getStatus() == 1) {
                ivImg.setImageResource(R.mipmap.icon_refund_cg);
                tvStatus.setText("请退货并填写物流信息");
                tvContent.setText("还剩");
                btnGray2.setVisibility(View.GONE);
                btnGray.setVisibility(View.GONE);
                btnOrange.setText("填写物流信息");
                countdownView.setVisibility(View.VISIBLE);
                llAddress.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.VISIBLE);
            } else if (refundDetailEntity.getStatus() == 2) {
                ivImg.setImageResource(R.mipmap.icon_refund_cg);
                tvStatus.setText("退款成功");
                String temp = "退款金额：¥" + refundDetailEntity.getPrice();
                SpannableStringBuilder styledText = new SpannableStringBuilder(temp);
                // Index 5 is just past "退款金额：" (four characters plus a full-width colon), so only
                // "¥" and the price are coloured and sized. For a price of "99.00", temp has 11
                // characters and the span covers 5 to 11.
                styledText.setSpan(new ForegroundColorSpan(Color.rgb(255, 92, 52)), 5, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The true flag makes 16 a dip size rather than pixels.
                styledText.setSpan(new AbsoluteSizeSpan(16, true), 5, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(styledText);
                countdownView.setVisibility(View.GONE);
                llAddress.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
            } else if (refundDetailEntity.getStatus() == 3) {
                ivImg.setImageResource(R.mipmap.icon_refund_jj);
                tvStatus.setText("退款被拒绝，建议修改申请");
                tvContent.setText("若申请被拒绝，可能是非质量问题无法退货，您可以联系悦购客服协商");
                btnGray2.setVisibility(View.VISIBLE);
                btnGray.setVisibility(View.VISIBLE);
                btnGray.setText("撤销申请");
                btnOrange.setText("联系客服");
                countdownView.setVisibility(View.GONE);
                llAddress.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);
            } else if (refundDetailEntity.getStatus() == 4) {
                ivImg.setImageResource(R.mipmap.icon_refund_cx);
                tvStatus.setText("申请已撤销");
                tvContent.setText("您已撤销此次退款退货申请，若是商品质量问题，可以在有效期（收货前7天内）再次申请。");
                btnGray2.setVisibility(View.GONE);
                btnGray.setVisibility(View.GONE);
                btnOrange.setText("重新申请");
                countdownView.setVisibility(View.GONE);
                llAddress.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);
            } else if (refundDetailEntity.getStatus() == 5) {
                ivImg.setImageResource(R.mipmap.icon_refund_cx);
                tvStatus.setText("等待悦购确认收货");
                tvContent.setText("悦购客服确认收货无误后，退款会原路退回您的支付方式，1-3个工作日内到账");
                countdownView.setVisibility(View.GONE);
                llAddress.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
            }

            // The address fields are filled for every status, although llAddress is only visible
            // for status 1.
            tvReceivers.setText(refundDetailEntity.getConsignee());
            tvPhone.setText(refundDetailEntity.getPhone());
            tvAddress.setText(refundDetailEntity.getAddress());

            tvOrderNo.setText(refundDetailEntity.getOrderNo());
            // The types RefundActivity sends: 0 return and refund, 1 refund, 2 exchange; unknown
            // values are shown as return and refund.
            if (refundDetailEntity.getType() == 1) {
                tvRefundType.setText("退款");
            } else if (refundDetailEntity.getType() == 2) {
                tvRefundType.setText("换货");
            } else {
                tvRefundType.setText("退货退款");
            }
            tvReason.setText(refundDetailEntity.getReturnReason());
            tvRefundContent.setText(refundDetailEntity.getReturnMemo());
            tvMoney.setText(refundDetailEntity.getPrice());
            tvGoodsName.setText(refundDetailEntity.getGoodsName());
            tvTime.setText(refundDetailEntity.getCreateDate());

            // The text is always set, but the row is shown only when a refusal reason is present.
            tvRefuse.setText(refundDetailEntity.getRefuseReason());
            if (!TextUtils.isEmpty(refundDetailEntity.getRefuseReason())) {
                llRefuse.setVisibility(View.VISIBLE);
            } else {
                llRefuse.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCancelReturnSucc() {
        showToast("撤销成功");
        // The new state is reloaded. The progress dialog from the cancel tap is hidden by that
        // reload's onDetailSucc or onFail.
        mRefundDetailPresenter.getRefundDetail(orderItemId);
    }

    @Override
    public void onFail(String err) {
        // The error text is not shown; the only effect is hiding the dialog.
        hideProgressDialog();
    }
}
