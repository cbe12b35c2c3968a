/*
 * Binds CardInfo into rows showing the bank name and the card number string. Tapping the row
 * layout hands the item to the callback given to the constructor; with a null callback, taps do
 * nothing.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlenix.model.entity.CardInfo;
import com.lorvovel.yizhou98.R;

import me.drakeet.multitype.ItemViewBinder;

public class CardListViewBinder extends ItemViewBinder<CardInfo, CardListViewBinder.ViewHolder> {


    /**
     * Fixed at construction; there is no setter, so a binder built with null never reports taps.
     */
    private OnItemCallback mOnItemCallback;


    public CardListViewBinder(OnItemCallback onItemCallback) {
            mOnItemCallback = onItemCallback;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_card_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(final @NonNull ViewHolder holder, final @NonNull CardInfo item) {
        holder.tvBankName.setText(item.getBankName());
        holder.tvCardNumber.setText(item.getCardNoStr());

        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is checked at click time, so a null callback is simply skipped.
                if(null != mOnItemCallback){
                    mOnItemCallback.OnItemCallback(item);
                }
            }
        });
    }

    /**
     * Receives the CardInfo of the tapped row.
     */
    public interface OnItemCallback{
        void OnItemCallback(CardInfo item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView    tvBankName;
        private TextView    tvCardNumber;
        private View    layoutItem;

        /**
         * Resolves the two text views and the clickable row layout once per inflated row.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tvBankName = itemView.findViewById(R.id.tv_bank_name);
            tvCardNumber = itemView.findViewById(R.id.tv_card_number);
            tvCardNumber = itemView.findViewById(R.id.tv_card_number);

            layoutItem = itemView.findViewById(R.id.layout_item);
        }
    }
}
