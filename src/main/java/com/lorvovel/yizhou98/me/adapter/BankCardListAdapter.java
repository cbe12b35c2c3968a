/*
 * Feeds CardData into item_bank rows that show the card name. Taps on the row container are
 * registered as child clicks, so they reach the adapter's item-child click listener.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.Nullable;

import com.zenlenix.model.entity.CardData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.yizhou98.R;

import java.util.List;

public class BankCardListAdapter extends BaseQuickAdapter<CardData, BaseViewHolder> {


    public BankCardListAdapter( @Nullable List<CardData> data) {
        super(R.layout.item_bank, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardData item) {
        // The divider is hidden only at adapter position 1 and shown on every other row.
        helper.setVisible(R.id.v_lien, helper.getAdapterPosition()!=1)
                .setText(R.id.tv_name, item.getName())
                .addOnClickListener(R.id.constraintLayout);
    }
}
