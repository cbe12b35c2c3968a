/*
 * Renders one gift cell for MultiTypeAdapter. A checked entry gets the highlight background, the
 * image is loaded with Glide from its URL-decoded address, and the name is shown along with the
 * point price unless the entry is an owned gift. Taps are forwarded with the adapter position to
 * the OnClickCallBack, which must be set before any row is tapped.
 */
package com.lorvovel.yizhou98.widget.dialog.gift;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.utils.jutils.JUtils;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.GiftEntity;

import java.net.URLDecoder;

import me.drakeet.multitype.ItemViewBinder;

public class GiftViewBinder extends ItemViewBinder<GiftEntity, GiftViewBinder.ViewHolder> {
    private GiftViewBinder.OnClickCallBack listener;

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View root = inflater.inflate(R.layout.item_gift_child, container, false);
        return new ViewHolder(root);
    }



    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final GiftEntity gift) {
        // Both branches set the background because a recycled holder otherwise keeps the previous
        // row's highlight.
        if (gift.isCheck()) {
            holder.itemView.setBackgroundResource(R.mipmap.icon_yizhou_yuan);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        try {
            // The address is decoded as UTF-8 before loading; any exception while decoding or
            // starting the load leaves the image view as it was.
            Glide.with(holder.itemView.getContext()).load(URLDecoder.decode(gift.getImageUrl(), "utf-8")).crossFade().into(holder.ivFlower);
        } catch (Exception e) {
        }
        holder.tvName.setText(gift.getName());
        // Visibility is set in both branches for the same recycling reason; the point text is
        // filled either way.
        if (gift.isMyGift()){
            holder.tvPoint.setVisibility(View.GONE);
        }else{
            holder.tvPoint.setVisibility(View.VISIBLE);
        }
        holder.tvPoint.setText(gift.getPoint()+"");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JUtils.Log(holder.getAdapterPosition() + "=" + holder.getLayoutPosition() + "=" + holder.getOldPosition() + "=");
                // getAdapterPosition can return NO_POSITION (-1) while the row is being removed;
                // the callback still receives the bound entity.
                listener.onCallback(holder.getAdapterPosition(), gift);
            }
        });
    }

    public void setOnClickCallBack(OnClickCallBack listener) {
        this.listener = listener;
    }

    public interface OnClickCallBack {
        void onCallback(int position, GiftEntity entity);
    }

    /**
     * Looks up the three child views once per inflated cell so binding does not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivFlower;
        TextView tvName;
        TextView tvPoint;

        ViewHolder(@NonNull View view) {
            super(view);
            ivFlower = (ImageView) view.findViewById(R.id.iv_flower);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvPoint = (TextView) view.findViewById(R.id.tv_point);
        }
    }
}
