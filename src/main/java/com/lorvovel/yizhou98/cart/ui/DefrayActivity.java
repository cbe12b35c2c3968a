/*
 * Lets the user pick one of three payment options and start payment. init first binds every view
 * through initView, then presets the balance option, makes the three checkboxes act as one single
 * choice, and wires the pay button to a confirmation dialog whose confirm action opens
 * PayResultActivity.
 */
package com.lorvovel.yizhou98.cart.ui;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.widget.dialog.DefrayDialogFragment;

/**
 * 初始化支付
 *
 * 各种支付通道
 */
public class DefrayActivity extends BaseActivity {

    private ConstraintLayout clToolbar;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout llDefrayMoney;
    private TextView tvStoreName;
    private CardView cardView;
    private TextView tvOverText;
    private TextView tvOver;
    private TextView tvOverHint;
    private CheckBox cbOver;
    private View vLien;
    private TextView tvAlipayText;
    private TextView tvAlipay;
    private CheckBox cbAlipay;
    private View vLien1;
    private TextView tvWechatText;
    private TextView tvWechat;
    private CheckBox cbWechat;
    private TextView tvDefrayBtn;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_defray;
    }

    @Override
    protected void init() {
        // initView has to run first, because every listener set up below goes through fields it
        // assigns and would otherwise hit null.
        initView();

        //toolbar返回
        toolbar.setNavigationOnClickListener(v -> finish());

        //默认使用余额支付
        cbOver.setChecked(true);
        cbAlipay.setChecked(false);
        cbWechat.setChecked(false);

        // Each click listener forces its own box back to checked and clears the other two, so
        // tapping an already checked box cannot uncheck it and exactly one option stays selected.
        cbOver.setOnClickListener(v -> {
            cbOver.setChecked(true);
            cbAlipay.setChecked(false);
            cbWechat.setChecked(false);
        });
        cbAlipay.setOnClickListener(v -> {
            cbOver.setChecked(false);
            cbAlipay.setChecked(true);
            cbWechat.setChecked(false);
        });
        cbWechat.setOnClickListener(v -> {
            cbOver.setChecked(false);
            cbAlipay.setChecked(false);
            cbWechat.setChecked(true);
        });

        // The checked option is not read here; the dialog text and its confirm action are the same
        // whichever box is selected.
        tvDefrayBtn.setOnClickListener(v -> {

            //目的是跳转到支付宝
            DefrayDialogFragment.newInstance()
                    .setText("跳转到“支付宝”")
                    .setOnDetermineClickListener(view -> {
                        // The Intent carries no extras, so PayResultActivity falls back to
                        // payResult 0 (PAY_SUCCESS) and a null orderId.
                        startActivity(new Intent(view.getContext(), PayResultActivity.class));
                    })
                    .show(getSupportFragmentManager(), "支付弹窗");
        });
    }

    /**
     * Looks up each view by id in R.layout.act_defray; an id absent from that layout leaves its
     * field null.
     */
    private void initView() {
        clToolbar = findViewById(R.id.cl_toolbar);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        llDefrayMoney = findViewById(R.id.ll_defray_money);
        tvStoreName = findViewById(R.id.tv_store_name);
        cardView = findViewById(R.id.cardView);
        tvOverText = findViewById(R.id.tv_over_text);
        tvOver = findViewById(R.id.tv_over);
        tvOverHint = findViewById(R.id.tv_over_hint);
        cbOver = findViewById(R.id.cb_over);
        vLien = findViewById(R.id.v_lien);
        tvAlipayText = findViewById(R.id.tv_alipay_text);
        tvAlipay = findViewById(R.id.tv_alipay);
        cbAlipay = findViewById(R.id.cb_alipay);
        vLien1 = findViewById(R.id.v_lien1);
        tvWechatText = findViewById(R.id.tv_wechat_text);
        tvWechat = findViewById(R.id.tv_wechat);
        cbWechat = findViewById(R.id.cb_wechat);
        tvDefrayBtn = findViewById(R.id.tv_defray_btn);
    }
}
