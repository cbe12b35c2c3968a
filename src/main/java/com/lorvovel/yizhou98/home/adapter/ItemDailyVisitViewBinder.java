/*
 * Binds daily-visit entries as images sized for half the screen width, with heights that follow
 * each image's aspect ratio. The width w is computed once in the constructor and used for every
 * height. Position parity decides whether the right divider shows. The last two positions hide the
 * bottom divider, but only when the list holds more than two items. Tapping an image opens the
 * search results screen with the entry's type id.
 */
package com.lorvovel.yizhou98.home.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenlenix.model.entity.DaysListBean;
import com.zenlenix.utils.ViewUtils;
import com.zenlenix.utils.jutils.JUtils;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.list.ui.SearchResultActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import me.drakeet.multitype.ItemViewBinder;

public class ItemDailyVisitViewBinder extends ItemViewBinder<DaysListBean, ItemDailyVisitViewBinder.ViewHolder> {

    /**
     * Pixel width every image is assumed to have, used to derive its height.
     */
    private int w;
    private Context context;

    public ItemDailyVisitViewBinder(Context context) {
        this.context = context;
        // Half the screen width less 28dp; on a 1080px screen at density 3 this is 540 - 84 =
        // 456px.
        this.w = ViewUtils.getScreenWidth(context) / 2 - JUtils.dip2px(28);
    }

    @NonNull
    @Override
    protected ItemDailyVisitViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_item_daily_visit, parent, false);
        return new ItemDailyVisitViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DaysListBean daysListBean) {

        // getAdapter() gives the whole list, so the divider choices depend on its total size; with
        // one or two items this block is skipped and both dividers keep the visibility from
        // inflation or the previous bind.
        if (getAdapter().getItems().size() > 2) {
            // Odd positions (1, 3, 5...) hide the right divider and even positions (0, 2, 4...)
            // show it.
            if (isOdd(holder.getAdapterPosition())) {
                holder.vRight.setVisibility(View.GONE);
            } else {
                holder.vRight.setVisibility(View.VISIBLE);
            }
            // Reset for recycled holders; only the last row hides its bottom divider
            holder.vBottom.setVisibility(View.VISIBLE);
            // With 5 items, positions 4 and 3 both hide the bottom divider, so it disappears on
            // the last two positions, not only the last.
            if (holder.getAdapterPosition() == getAdapter().getItems().size() - 1) {
                holder.vBottom.setVisibility(View.GONE);
            }
            if (holder.getAdapterPosition() == getAdapter().getItems().size() - 2) {
                holder.vBottom.setVisibility(View.GONE);
            }
        }

        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        // Both dimensions must be non-zero to scale. Multiplying before dividing keeps integer
        // precision, so a 600x400 image with w = 456 gets 400 * 456 / 600 = 304px. Otherwise the
        // image is made square at w.
        if (daysListBean.getImgWidth() != 0 && daysListBean.getImgHeight() != 0) {
            layoutParams.height = daysListBean.getImgHeight() * w / daysListBean.getImgWidth();
        } else {
            layoutParams.height = w;
        }
        holder.imageView.setLayoutParams(layoutParams);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // Without a bean the bundle goes out empty and the search screen gets no type id.
                if (daysListBean != null) {
                    data.putInt("com.qianseit.westore.EXTRA_VALUE", daysListBean.getTypeId());
                }
                IntentUtil.gotoActivity(v.getContext(), SearchResultActivity.class, data);
            }
        });
        // crossFade fades the new image in; as in the other binders, the decode catch exists only
        // for the checked exception.
        try {
            Glide
                    .with(holder.itemView.getContext())
                    .load(URLDecoder.decode(daysListBean.getImageUrl(), "utf-8"))
                    .crossFade()
                    .into(holder.imageView);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tests the lowest bit, so negative numbers work too: -1 & 1 is 1, which counts as odd.
     */
    private static boolean isOdd(int num) {
        return (num & 0x01) == 0x01;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        private View vRight;
        private View vBottom;

        ViewHolder(View itemView) {
            super(itemView);
            vRight = itemView.findViewById(R.id.v_right);
            vBottom = itemView.findViewById(R.id.v_bottom);
            imageView = itemView.findViewById(R.id.iv_image);
        }
    }
}
