/*
 * Confirmation screen after a review: it inflates act_evaluate_success, binds its views and closes
 * when the toolbar's navigation button is pressed.
 */
package com.lorvovel.yizhou98.me.order;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.lorvovel.yizhou98.R;

public class EvaluateSuccessActivity extends BaseActivity {
    private ConstraintLayout clToolbar;
    private Toolbar toolbar;
    private View viewTop;
    private Guideline guideline;
    private TextView tvStatus;
    private TextView tvMoney;
    private TextView tvLogistics;
    private TextView tvDetermine;
    private View vLien;
    private TextView tvOrderNumberText;
    private TextView tvDateText;

    @Override
    protected void init() {
        // initView must run first so toolbar is bound before the navigation listener is attached.
        initView();
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * Looks up every view in the layout; only toolbar is used beyond this lookup.
     */
    private void initView() {
        clToolbar = (ConstraintLayout) findViewById(R.id.cl_toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewTop = findViewById(R.id.view_top);
        guideline = (Guideline) findViewById(R.id.guideline);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvLogistics = (TextView) findViewById(R.id.tv_logistics);
        tvDetermine = (TextView) findViewById(R.id.tv_determine);
        vLien = findViewById(R.id.v_lien);
        tvOrderNumberText = (TextView) findViewById(R.id.tv_order_number_text);
        tvDateText = (TextView) findViewById(R.id.tv_date_text);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_evaluate_success;
    }
}
