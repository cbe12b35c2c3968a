/*
 * Shows the outcome of a payment or points exchange and sends the user on. initView reads orderId
 * and payResult from the launching Intent, sets the title and which of the success and failure
 * panels is visible, and wires four buttons: three open the order detail for orderId and close
 * this screen, and one returns to MainActivity. Each onResume asks the server for the order again,
 * and the callback fills tvMoney with the amount, written as points plus freight for exchange
 * results and as a currency amount otherwise.
 */
package com.lorvovel.yizhou98.cart.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.enums.ApiHttpEnum;
import com.zenlenix.model.BaseData;
import com.zenlenix.model.entity.OrderDetail;
import com.zenlenix.model.entity.RequestBean;
import com.zenlenix.utils.okhttp.CallBackUtil;
import com.zenlenix.utils.okhttp.OkhttpUtil;
import com.zenlenix.widget.TitleView;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.ui.MainActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;

import okhttp3.Call;

/**
 * 支付结果
 * <p>
 * 支付成功 > 订单详情
 */
public class PayResultActivity extends BaseActivity {


    /**
     * Values of the payResult Intent extra; the success codes share one panel and the failure
     * codes share the other, differing only in title.
     */
    public static int PAY_SUCCESS = 0;              //支付成功
    public static int PAY_FAIL = 1;                 //支付失败
    public static int POINTS_SUCCESS = 2;           //兑换成功
    public static int POINTS_FAIL = 3;              //兑换失败
    private TitleView viewTitle;
    private View llPaySuccess;
    private View llPayFailure;
    private TextView tvMoney;
    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvDetail;
    private TextView tvPay;
    /**
     * Read once in initView and read again by the network callback to choose how the amount is
     * formatted.
     */
    private int payResult;
    /**
     * Null when the extra is absent, in which case the order buttons show a toast instead of
     * navigating.
     */
    private String orderId;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_defray_success;
    }

    @Override
    protected void init() {
        initView();
    }

    private void initView() {
        viewTitle = findViewById(R.id.view_title);
        viewTitle.setLeftBtnImg();
        llPaySuccess = findViewById(R.id.ll_pay_success);
        llPayFailure = findViewById(R.id.ll_pay_failure);
        tvMoney = findViewById(R.id.tv_money);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        tvDetail = findViewById(R.id.tv_detail);
        tvPay = findViewById(R.id.tv_pay);

        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        intent.getStringExtra("amount");
        // A missing extra defaults to 0, which equals PAY_SUCCESS, so the success panel is shown;
        // a value outside 0 to 3 matches no branch and leaves the title and panels as the layout
        // defines them.
        payResult = intent.getIntExtra("payResult", 0);

        if (payResult == PAY_SUCCESS) {
            viewTitle.setTitle("支付成功");

            llPaySuccess.setVisibility(View.VISIBLE);
            llPayFailure.setVisibility(View.GONE);
        } else if (payResult == PAY_FAIL) {
            viewTitle.setTitle("支付失败");

            llPaySuccess.setVisibility(View.GONE);
            llPayFailure.setVisibility(View.VISIBLE);
        } else if (payResult == POINTS_SUCCESS) {
            viewTitle.setTitle("兑换成功");

            llPaySuccess.setVisibility(View.VISIBLE);
            llPayFailure.setVisibility(View.GONE);
        } else if (payResult == POINTS_FAIL) {
            viewTitle.setTitle("兑换失败");

            llPaySuccess.setVisibility(View.GONE);
            llPayFailure.setVisibility(View.VISIBLE);
        }

        //查看订单详情
        tvDetail.setOnClickListener(v -> {
            // The empty check runs before parseInt; orderId must also be decimal integer text,
            // such as "1024", or parseInt throws NumberFormatException.
            if (TextUtils.isEmpty(orderId)) {
                showToast("订单正在创建，请稍候...");
                return;
            }

            startActivity(OrderDetailActivity.intentFor(mActivity, Integer.parseInt(orderId)));
            // Finishing after the start removes this screen from the back stack, so pressing back
            // in the order detail does not return here.
            finish();

            // Called right after startActivity and finish, so the slide animations apply to this
            // transition.
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        });

        //继续支付
        tvPay.setOnClickListener(v -> {
            if (TextUtils.isEmpty(orderId)) {
                showToast("订单正在创建，请稍候...");
                return;
            }

            startActivity(OrderDetailActivity.intentFor(mActivity, Integer.parseInt(orderId)));
            finish();

            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        });

        //查看订单
        tvLeft.setOnClickListener(v -> {
            if (TextUtils.isEmpty(orderId)) {
                showToast("订单正在创建，请稍候...");
                return;
            }

            IntentUtil.gotoIntent(mActivity, OrderDetailActivity.intentFor(mActivity, Integer.parseInt(orderId)));
            finish();

            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        });

        //返回主页面
        tvRight.setOnClickListener(v -> {
            // Needs no orderId, so it works even while the order is still being created.
            IntentUtil.gotoActivity(mActivity, MainActivity.class);
            finish();
        });
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the amount is fetched again each time.
        super.onResume();

        showProgressDialog();
        getOrderDetails(orderId);
    }

    /**
     * 获取订单详情
     *
     * 主要是获取到订单的总金额
     */
    public void getOrderDetails(String orderId) {
        hideProgressDialog();
        RequestBean requestBean = new RequestBean();
        requestBean.addParams("orderId", orderId);

        OkhttpUtil.okHttpPost("https://www.mall.example/api" + ApiHttpEnum.getDetailsOrder.getUrl(), requestBean.getParams(), new CallBackUtil.CallBackData() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onResponse(BaseData response) {
                hideProgressDialog();
                // Only a non-null response whose code equals the success code updates the text; a
                // failure or any other code leaves tvMoney as it was.
                if (response != null && response.getCode() == ApiCodeEnum.success.getCode()) {
                    OrderDetail info = response.getResultInfo(OrderDetail.class);

                    //如果是兑换结果
                    if (TextUtils.equals(payResult + "", POINTS_SUCCESS + "") || TextUtils.equals(payResult + "", POINTS_FAIL + "")) {
                        //账户兑换
                        tvMoney.setText(info.getAmount() + "积分，运费" + "¥" + info.getFreight());
                    } else {
                        //账户支付
                        tvMoney.setText("¥" + info.getAmount());
                    }
                }
            }
        });
    }
}
