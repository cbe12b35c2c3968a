/*
 * Shows the monthly sign-in screen: a horizontal strip of day entries, the running count for the
 * month and a sign button. init wires the views, shows the current month and asks the presenter
 * for the sign data; loadData fills the strip and the count from that reply. Tapping the sign
 * image calls toSign. onSignSucceed then shows a dialog with the new day count and asks for the
 * data again, so the strip and the count refresh.
 */
package com.lorvovel.yizhou98.home.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.base.BaseActivity;
import com.zenlenix.model.BaseData;
import com.zenlenix.presenter.home.SignPresenter;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.SignData;
import com.lorvovel.yizhou98.home.adapter.SignDayViewBinder;
import com.lorvovel.yizhou98.list.ui.SearchResultActivity;
import com.lorvovel.yizhou98.widget.decoration.ListItemHorzDecoration;
import com.lorvovel.yizhou98.widget.dialog.LuckDrawDialogFragment;
import com.lorvovel.yizhou98.widget.dialog.SignInDialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

// 签到
public class SignInActivity extends BaseActivity implements SignPresenter.ISignView{
    private SignPresenter mSignPresenter;

    private ImageView mBack;
    private TextView mSignDay;
    private TextView tvSign;
    private RecyclerView mRecyclerView;
    private ImageView mSignImage;
    private TextView mRule;
    private CardView cv5image;
    private MultiTypeAdapter mAdapter;
    private Items mItems;
    private TextView tvMonth;

    @Override
    protected void init() {
        mBack = findViewById(R.id.back);
        mSignDay = findViewById(R.id.sign_day);
        tvSign = findViewById(R.id.t);
        mRecyclerView = findViewById(R.id.recycler_view);
        mSignImage = findViewById(R.id.sign_image);
        mRule = findViewById(R.id.sign_in_rule);
        cv5image = findViewById(R.id.cv_5image);
        tvMonth = findViewById(R.id.month);

        mSignPresenter = new SignPresenter(this);

        mBack.setOnClickListener(v -> finish());
        mSignImage.setOnClickListener(v -> {
            showProgressDialog();
            mSignPresenter.toSign();
        });
        mRule.setOnClickListener(v -> {
            // 签到规则
            LuckDrawDialogFragment.newInstance().
                    show(getSupportFragmentManager(), "");
        });
        cv5image.setOnClickListener(v -> {
            startActivity(new Intent(v.getContext(), SearchResultActivity.class));
        });

        SpannableString spannableString = new SpannableString("本月累计签到0天 >");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF5952"));
        // Characters 6 to 8 are coloured: the count, 天 and the space. loadData later sets an
        // unstyled string in place of this one.
        spannableString.setSpan(foregroundColorSpan, 6, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mSignDay.setText(spannableString);
        mAdapter = new MultiTypeAdapter();
        mItems = new Items();
        mItems.clear();
        mAdapter.setItems(mItems);
        mAdapter.notifyDataSetChanged();
        mAdapter.register(SignData.class, new SignDayViewBinder(this));
        mRecyclerView.addItemDecoration(new ListItemHorzDecoration(this, 8));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mAdapter);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.MONTH counts from 0, so January gives 0 + 1 = 1 and shows 1月.
        int month = calendar.get(Calendar.MONTH) + 1;
        tvMonth.setText(month + "月");
        // Day of the month, later used directly as the strip position to scroll to, for example 15
        // on the 15th.
        today = calendar.get(Calendar.DATE);
        mRule.setVisibility(View.GONE);
        showProgressDialog();
        mSignPresenter.getSign();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_sign_in;
    }

    /**
     * Count text from the last loadData reply; it is null until the first reply arrives, which
     * onSignSucceed treats as zero.
     */
    private String totalSign;
    private int today;
    @Override
    public void onFail(String message) {
        showToast(message);
        hideProgressDialog();
    }

    @Override
    public void loadData(BaseData data) {
        hideProgressDialog();
        List<SignData> signData = data.getDataList("list", SignData.class);
        // The list is replaced on every reply, so the refetch after signing does not duplicate
        // days.
        mItems.clear();
        mItems.addAll(signData);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(today);
        // Kept as the raw string so onSignSucceed can add one to it; the format inserts it
        // unchanged, so "4" gives 本月累计签到4天 >.
        totalSign = data.getStringData("totalSign");
        mSignDay.setText(String.format("本月累计签到%1$s天 >", totalSign));
    }

    @Override
    public void onSignSucceed(BaseData data) {
        hideProgressDialog();
        // Uses the total from the last loadData; if totalSign is null or not numeric, the
        // count before this sign is taken as zero.
        int day;
        try {
            // For example, totalSign "4" gives day 5, the count including the sign just made.
            day = Integer.parseInt(totalSign) + 1;
        } catch (NumberFormatException e) {
            day = 1;
        }
        // The day was computed before this call, so the number in the dialog does not depend on
        // the refetched count.
        mSignPresenter.getSign();
        SignInDialogFragment.newInstance().setDay("" + day).showDialog(getSupportFragmentManager());
    }
}
