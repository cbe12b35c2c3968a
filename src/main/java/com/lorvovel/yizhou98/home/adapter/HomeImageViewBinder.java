/*
 * Binds BannerData items as rounded, bordered images on the home list, loaded from the decoded
 * image URL. A tap opens InterbrandListActivity only when the check flag set through setCheck is
 * "1".
 */
package com.lorvovel.yizhou98.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenlenix.model.entity.BannerData;
import com.zenlenix.utils.UrlEncoderUtils;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.home.ui.InterbrandListActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;

import me.drakeet.multitype.ItemViewBinder;

public class HomeImageViewBinder extends ItemViewBinder<BannerData, HomeImageViewBinder.ViewHolder> {

    /**
     * Read when a row is tapped rather than when it is bound, so changing it through setCheck
     * alters the behavior of rows already on screen; it is null by default, which makes taps do
     * nothing.
     */
    private String check;

    public void setCheck(String check){
        this.check = check;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_image_view, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder,  @NonNull BannerData data) {
        ImageUtils.setRoundBorderImage(UrlEncoderUtils.urlDecode(data.getImageUrl()), holder.ivImage);

        holder.itemLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Any value other than "1", including null or empty, leaves the tap without
                // effect.
                if (!TextUtils.isEmpty(check) && "1".equals(check)){
                    IntentUtil.gotoActivity(v.getContext(), InterbrandListActivity.class);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private View itemLayout;
        private ImageView ivImage;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            ivImage = itemView.findViewById(R.id.iv_img);
        }
    }
}
