/*
 * Lists withdrawal records through BaseQuickAdapter, filling the memo, time, amount and a status
 * label for each CashData row.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.Nullable;

import com.zenlenix.model.entity.CashData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.yizhou98.R;

import java.util.List;

public class FetchMoneyRecordingAdapter extends BaseQuickAdapter<CashData, BaseViewHolder> {

    public FetchMoneyRecordingAdapter(@Nullable List<CashData> data) {
        super(R.layout.item_fetch_money_recording, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, CashData item) {
        // The divider is hidden only on the first row, position 0.
        helper.setVisible(R.id.v_lien, helper.getAdapterPosition() == 0 ? false : true);
        helper.setText(R.id.tv_title, item.getMemo()).setText(R.id.tv_date, item.getDateTime()).setText(R.id.tv_money, "¥"+item.getAmount());
        // Status values 0, 1 and 2 map to 审核中, 已完成 and 未通过; any other value leaves tv_status as
        // the recycled row last had it.
        if (item.getStatus() == 0) {
            helper.setText(R.id.tv_status, "审核中");
        } else if (item.getStatus() == 1) {
            helper.setText(R.id.tv_status, "已完成");
        } else if (item.getStatus() == 2) {
            helper.setText(R.id.tv_status, "未通过");
        }

    }
}
