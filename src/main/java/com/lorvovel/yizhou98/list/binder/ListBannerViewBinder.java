/*
 * Shows a ListBannerEntity as an XBanner carousel of BannerData images. Taps on a slide are
 * forwarded, by position, to the OnBannerClickListener given to the constructor. The image loader
 * is installed once per holder, while the slide data and click listener are set again on each
 * bind.
 */
package com.lorvovel.yizhou98.list.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenlenix.model.entity.BannerData;
import com.zenlenix.utils.UrlEncoderUtils;
import com.zenlenix.utils.jutils.JUtils;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.ListBannerEntity;
import com.stx.xhb.xbanner.XBanner;

import me.drakeet.multitype.ItemViewBinder;

public class ListBannerViewBinder extends ItemViewBinder<ListBannerEntity, ListBannerViewBinder.ViewHolder> {

    private OnBannerClickListener mOnBannerClickListener;

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_list_first_child_banner, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ListBannerEntity entity) {
        // The banner list goes straight to XBanner with a null third argument. Each element must
        // be a BannerData, because the loader casts the model to that type.
        holder.mBanner.setData(R.layout.layout_x_banner,
                entity.getBannerDatas(), null);
        holder.mBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                if (ListBannerViewBinder.this.mOnBannerClickListener != null){
                    ListBannerViewBinder.this.mOnBannerClickListener.onBannerClick(position);
                }
            }
        });

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        XBanner mBanner;

        ViewHolder(View itemView) {
            super(itemView);
            mBanner = itemView.findViewById(R.id.banner);

            // Set in the constructor, so the loader is attached once per holder rather than on
            // every bind. For each slide it center-crops the ImageView, logs the decoded URL and
            // loads it with Glide.
            mBanner.loadImage(((banner, model, view, position) -> {
                ImageView imageView = (ImageView) view;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BannerData bannerData = (BannerData) model;
                JUtils.Log(UrlEncoderUtils.urlDecode(bannerData.getImageUrl()));
               Glide.with(itemView.getContext())
                .load(UrlEncoderUtils.urlDecode(bannerData.getImageUrl())).into(imageView);
            }));

        }
    }

    public ListBannerViewBinder(OnBannerClickListener onBannerClickListener) {
        mOnBannerClickListener = onBannerClickListener;
    }

    public interface OnBannerClickListener{
        void onBannerClick(int position);
    }
}
