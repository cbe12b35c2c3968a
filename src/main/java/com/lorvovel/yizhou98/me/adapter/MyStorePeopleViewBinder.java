/*
 * Binds MyStorePeople records into rows listing people linked to a store. Glide loads the
 * URL-decoded photo into a CircleImageView and shows a bundled avatar if the load fails. Each of
 * the four text fields is replaced by a fixed placeholder when its value is null or empty.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlenix.model.entity.MyStorePeople;
import com.zenlenix.utils.UrlEncoderUtils;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;

import de.hdodenhof.circleimageview.CircleImageView;

import me.drakeet.multitype.ItemViewBinder;

public class MyStorePeopleViewBinder extends ItemViewBinder<MyStorePeople, MyStorePeopleViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_my_store_people, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MyStorePeople storePeople) {
        // Loading uses the image view's own context. dontAnimate turns off Glide's fade-in, and
        // error supplies the drawable shown when the decoded URL cannot be loaded.
        Glide.with(holder.ivHead.getContext()).load(UrlEncoderUtils.urlDecode(storePeople.getUserPhoto())).dontAnimate().error(R.drawable.avatar).into(holder.ivHead);
        // Address, date and phone fall back to one shared placeholder. The nickname uses a
        // different fixed label on the next line.
        holder.tvAddress.setText(TextUtils.isEmpty(storePeople.getAddress()) ? "暂无" : storePeople.getAddress());
        holder.tvNickname.setText(TextUtils.isEmpty(storePeople.getNickname()) ? "禾川会员" : storePeople.getNickname());
        holder.tvDateTime.setText(TextUtils.isEmpty(storePeople.getDateTime()) ? "暂无" : storePeople.getDateTime());
        holder.tvPhone.setText(TextUtils.isEmpty(storePeople.getMobile()) ? "暂无" : storePeople.getMobile());
    }

    /**
     * Holds the circular avatar view and the four text views, all looked up once when the holder
     * is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView ivHead;
        private TextView tvNickname;
        private TextView tvDateTime;
        private TextView tvAddress;
        private TextView tvPhone;

        ViewHolder(View itemView) {
            super(itemView);
            ivHead = (CircleImageView) itemView.findViewById(R.id.iv_head);
            tvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tvDateTime = (TextView) itemView.findViewById(R.id.tv_dateTime);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
        }
    }
}
