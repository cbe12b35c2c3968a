/*
 * Renders gift rows where the exchange button's state depends only on the row's adapter position,
 * not on the String item. Rows at a few fixed positions show the unavailable label. Every other
 * row shows the exchange button, wired to the single click listener given at construction.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvovel.yizhou98.R;

import me.drakeet.multitype.ItemViewBinder;

public class ExchangeGiftViewBinder extends ItemViewBinder<String, ExchangeGiftViewBinder.ViewHolder> {

    /**
     * Shared by all rows. It receives only the tapped button view; no item or position is passed
     * to it.
     */
    private View.OnClickListener onClickListener;

    public ExchangeGiftViewBinder(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    protected ExchangeGiftViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_exchange_gift, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ExchangeGiftViewBinder.ViewHolder holder, @NonNull String s) {
        // getAdapterPosition can return NO_POSITION (-1) while layout is pending, and that value
        // falls into the exchangeable branch.
        int postion = holder.getAdapterPosition();
        // Positions 4, 8, 12 and 44 show the unavailable label; for example, position 3 gets a
        // clickable exchange button.
        if (postion == 4 || postion == 8 || postion == 12 || postion == 44) {
            holder.tvExchangeNo.setVisibility(View.VISIBLE);
            holder.tvExchange.setVisibility(View.GONE);
        } else {
            holder.tvExchangeNo.setVisibility(View.GONE);
            holder.tvExchange.setVisibility(View.VISIBLE);
            // The listener is set on every bind; in the other branch the button is hidden, so a
            // listener left over from earlier use cannot be tapped.
            holder.tvExchange.setOnClickListener(view -> {
                onClickListener.onClick(view);
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvExchange, tvExchangeNo;
        ConstraintLayout layoutItem;

        ViewHolder(View itemView) {
            super(itemView);
            tvExchange = itemView.findViewById(R.id.tv_exchange);
            tvExchangeNo = itemView.findViewById(R.id.tv_exchange_no);
            layoutItem = itemView.findViewById(R.id.layout_item);
        }
    }

}
