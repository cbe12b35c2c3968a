/*
 * Binds a BannerData to a banner card showing its decoded image and routes a tap by the banner's
 * type. Type 1 opens its target URL in WebViewActivity. Type 2 opens SearchResultActivity with the
 * type id in a Bundle, and type 3 opens ProductDetailActivity for that id. Any other type makes
 * the tap do nothing.
 */
package com.lorvovel.yizhou98.discover.binder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenlenix.model.entity.BannerData;
import com.zenlenix.utils.ViewUtils;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.list.ui.SearchResultActivity;
import com.lorvovel.yizhou98.me.integral.ProductDetailActivity;
import com.lorvovel.yizhou98.ui.WebViewActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import me.drakeet.multitype.ItemViewBinder;

public class NewsTopItemViewBinder extends ItemViewBinder<BannerData, NewsTopItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_discover_news_top_inner, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final BannerData newsTopItem) {
        // The layout params exist because the root was inflated against its parent. The width is
        // reset on each bind to five sixths of the screen: on a 1080-pixel screen, 1080 - 1080 / 6
        // gives 900. Integer division rounds the sixth down, so a 1000-pixel screen gives 1000 -
        // 166 = 834.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        int screenWidth = ViewUtils.getScreenWidth(holder.itemView.getContext());
        layoutParams.width = screenWidth - screenWidth / 6;
        holder.itemView.setLayoutParams(layoutParams);

        // Only an unsupported encoding is caught here. A null image URL is passed to Glide
        // undecoded, so the card shows no image.
        try {
            String imageUrl = newsTopItem.getImageUrl();
            Glide.with(holder.itemView.getContext()).load(imageUrl == null ? null : URLDecoder.decode(imageUrl, "utf-8"))
                    .crossFade()
                    .into(holder.mImageView);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Type 1 passes an empty title and the banner's toUrl to
                        // WebViewActivity.intentFor.
                        if (newsTopItem.getType() == 1) {
                            view.getContext().startActivity(
                                    WebViewActivity.intentFor(view.getContext(), "",
                                            newsTopItem.getToUrl()));
                        } else if (newsTopItem.getType() == 2) {
                            Bundle bundle = new Bundle();
                            // The type id goes under the shared EXTRA_VALUE key, the same key the
                            // live binders use for an entry's id.
                            bundle.putInt("com.qianseit.westore.EXTRA_VALUE", newsTopItem.getTypeId());
                            IntentUtil.gotoActivity(view.getContext(), SearchResultActivity.class, bundle);
                        } else if (newsTopItem.getType() == 3) {
                            // ProductDetailActivity.intentFor gets the type id and a fixed 1 as
                            // its last argument.
                            view.getContext()
                                    .startActivity(ProductDetailActivity.intentFor(view.getContext(),
                                            newsTopItem.getTypeId(), 1));
                        }
                    }
                });
    }

    /**
     * Holds the single banner image, found once per inflated card.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.image);
        }
    }

}
