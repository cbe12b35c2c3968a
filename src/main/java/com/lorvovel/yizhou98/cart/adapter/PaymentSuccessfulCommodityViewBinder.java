/*
 * Binds each string item, shown as the shop name, to a payment-success card whose child row is
 * inflated only once per holder. The row shows a bundled placeholder image loaded with Glide and a
 * logistics link that opens LogisticsMessageActivity. The holder's hasChild flag keeps the row
 * from being added twice, even though the add itself is posted to run later.
 */
package com.lorvovel.yizhou98.cart.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.me.order.LogisticsMessageActivity;
import com.lorvovel.yizhou98.utils.imagedisplay.GlideRoundTransform;

import me.drakeet.multitype.ItemViewBinder;

public class PaymentSuccessfulCommodityViewBinder extends ItemViewBinder<String, PaymentSuccessfulCommodityViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_payment_successful_commodity, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String item) {
        holder.tvShopName.setText(item);
        // Tracked per holder: a child row is added only on the first bind of each holder.
        // Re-binding a holder, including after it is recycled to another position, adds
        // nothing more.
        if (!holder.hasChild) {
            View childView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.view_payment_successful_commodity, null);
            ImageView ivImage = childView.findViewById(R.id.iv_image);
            TextView tvLogistics = childView.findViewById(R.id.tv_logistics);
            // The image comes from a bundled drawable and not from the item, so every card shows
            // the same picture; CenterCrop runs before the rounding transform.
            Glide.with(YiZhouApplication.getContext()).load(R.drawable.product1)
                    .transform(new CenterCrop(YiZhouApplication.getContext()), new GlideRoundTransform(YiZhouApplication.getContext(), 5))
                    .into(ivImage);
            // The add is posted to the layout's message queue, so the child appears after this
            // bind returns, not during it.
            holder.ll.post(() -> holder.ll.addView(childView));
            // The holder is marked as done right away, before the posted add runs, so a quick
            // rebind does not queue a second child.
            holder.hasChild = true;
            tvLogistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), LogisticsMessageActivity.class);
                    // The order id extra is always 0 and does not depend on the bound item.
                    intent.putExtra("orderId", 0);
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll;
        private TextView tvShopName;
        /**
         * Starts false for a new holder, so its first bind inflates the child row.
         */
        private boolean hasChild;

        ViewHolder(View itemView) {
            super(itemView);
            ll = itemView.findViewById(R.id.ll);
            tvShopName = itemView.findViewById(R.id.tv_shop_name);
        }
    }
}
