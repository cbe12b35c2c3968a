/*
 * Lists Address records through BaseQuickAdapter using the item_my_address layout. convert fills
 * in the consignee, phone and full address. It registers four child view ids, so the owning screen
 * receives set-default, edit, delete and whole-row taps through the adapter's item-child-click
 * callback. It also switches the default marker's icon, label, color and clickability according to
 * isDefault.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.model.entity.Address;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.yizhou98.R;

import java.util.List;

public class MyAddressAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {
    public MyAddressAdapter(@Nullable List<Address> data) {
        super(R.layout.item_my_address, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, Address address) {
        // The detail line is the area name and the address joined with no separator.
        helper.setText(R.id.tv_name,address.getConsignee())
                .setText(R.id.tv_phone,address.getPhone())
                .setText(R.id.tv_detail_address,address.getAreaName() + address.getAddress())
                .addOnClickListener(R.id.ll_set_default_address)
                .addOnClickListener(R.id.tv_edit)
                .addOnClickListener(R.id.tv_delete)
                .addOnClickListener(R.id.ll_item_layout);
        ImageView ivIcon = helper.getView(R.id.img_icon);
        TextView tvDefault = helper.getView(R.id.tv_default);
        // For the default address the set-default area is made non-clickable. The other branch
        // turns clicking back on, because holders are reused across rows.
        if (address.isDefault()){
            helper.getView(R.id.ll_set_default_address).setClickable(false);
            ivIcon.setImageResource(R.mipmap.ck_bg_orange);
            tvDefault.setText("已设为默认");
            tvDefault.setTextColor(mContext.getResources().getColor(R.color.orange_FF5C34));
        }else {
            helper.getView(R.id.ll_set_default_address).setClickable(true);
            ivIcon.setImageResource(R.mipmap.ck_bg_white);
            tvDefault.setText("设为默认");
            tvDefault.setTextColor(mContext.getResources().getColor(R.color.gray_normal));
        }

    }
}
