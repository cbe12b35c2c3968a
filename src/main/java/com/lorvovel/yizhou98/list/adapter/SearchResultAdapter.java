/*
 * Renders product search results from a GoodsEntity list in one of two row layouts, chosen from
 * the span count of the GridLayoutManager passed to the constructor: one column gives list rows
 * and two columns give grid rows. setDatas replaces the held list, addDatas appends a page to it
 * and clear empties it, each followed by its matching notify call. Each bound row fills the image,
 * title, price, struck-through market price, optional discount and coupon tags and sales count,
 * and opens the product detail screen when tapped.
 */
package com.lorvovel.yizhou98.list.adapter;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.model.entity.GoodsEntity;
import com.zenlenix.utils.UrlEncoderUtils;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.YiZhouApplication;
import com.lorvovel.yizhou98.me.integral.ProductDetailActivity;
import com.lorvovel.yizhou98.utils.IntentUtil;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself, so addDatas and clear also change that list for whoever
     * passed it in.
     */
    private List<GoodsEntity> mDatas;
    /**
     * Shared with the RecyclerView; its current span count decides each row's view type.
     */
    private GridLayoutManager mLayoutManager;
    private static final int VIEW_TYPE_GRID = 1;
    private static final int VIEW_TYPE_LIST = 2;


    public SearchResultAdapter(GridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public void setDatas(List<GoodsEntity> datas) {
        mDatas = datas;
        notifyDataSetChanged();

    }

    /**
     * Appends only when a list was already set; before setDatas, or with null input, the page is
     * dropped. Example: with 20 rows held and 10 added this calls notifyItemRangeInserted(20, 10),
     * so only the new rows are bound.
     */
    public void addDatas(List<GoodsEntity> datas) {
        if (mDatas != null && datas != null) {
            int previsousSize = mDatas.size();
            mDatas.addAll(datas);
            notifyItemRangeInserted(previsousSize, mDatas.size() - previsousSize);
        }
    }

    /**
     * Empties the held list in place instead of dropping it, so later addDatas calls still have a
     * list to append to.
     */
    public void clear() {
        if (mDatas != null) {
            mDatas.clear();
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any other type, including the default returned for unexpected span counts, gets the list
        // layout.
        if (viewType == VIEW_TYPE_GRID) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_result_type_grid, parent, false);
            return new GridViewHolder(itemView);

        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_result_type_list, parent, false);
            return new ListViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItemCount is zero without a list, so this is only a guard.
        if (mDatas == null) {
            return;
        }
        GoodsEntity data = mDatas.get(position);
        if (holder instanceof GridViewHolder) {
            GridViewHolder realHolder = (GridViewHolder) holder;
            // Grid and list rows both URL-decode the stored image address before loading, but
            // through different ImageUtils helpers.
            ImageUtils.setImageNoDefault(UrlEncoderUtils.urlDecode(data.getImageUrl()), realHolder.ivImage, YiZhouApplication.getContext());
            // The leading spaces push the name to the right, leaving the start of the title line
            // blank.
            realHolder.tvTitle.setText("          " + data.getName());

            if (!TextUtils.isEmpty(data.getPrice())) {
                String m1 = "\u00a5" + data.getPrice();
                SpannableStringBuilder m = new SpannableStringBuilder(m1);
                AbsoluteSizeSpan l2 = new AbsoluteSizeSpan(11, true);
                // The span runs from 0 to the total length minus the price length, which covers
                // only the currency sign. For price "29.9" the text "¥29.9" has length 5, so the
                // span covers index 0 to 1 and only "¥" is drawn at 11dp.
                m.setSpan(l2, 0, m.length() - data.getPrice().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                realHolder.tvMoney.setText(m);
            } else {
                // Texts and visibilities are set in both branches because a reused holder would
                // otherwise keep the previous product's values.
                realHolder.tvMoney.setText("");
            }

            if (!TextUtils.isEmpty(data.getMarketPrice())) {
                String m1 = "\u00a5" + data.getMarketPrice();

                realHolder.tvMoney1.setText(m1);

            } else {
                realHolder.tvMoney1.setText("");
            }

            if (!TextUtils.isEmpty(data.getDiscountTag())) {
                realHolder.tvDiscount.setText(data.getDiscountTag());
                realHolder.tvDiscount.setVisibility(View.VISIBLE);
            } else {
                // GONE also removes the tag's space when there is no discount tag.
                realHolder.tvDiscount.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getLabel())) {
                realHolder.tvCoupon.setText(data.getLabel());
                realHolder.tvCoupon.setVisibility(View.VISIBLE);
            } else {
                realHolder.tvCoupon.setVisibility(View.GONE);
            }

            // Grid rows write the sales count, with the 件 suffix, to tvSales2; list rows write it
            // to tvSales.
            realHolder.tvSales2.setText(data.getSales() + "件");

            // A new listener is attached on every bind and captures this row's product, so a
            // recycled holder opens the product it now shows.
            realHolder.layoutItem.setOnClickListener(view -> {
                IntentUtil.gotoIntent(view.getContext(), ProductDetailActivity.intentFor(view.getContext(), data.getId(), 1));
            });

        } else {
            // Any holder that is not a grid holder is a list holder, matching the else branch of
            // onCreateViewHolder.
            ListViewHolder realHolder = (ListViewHolder) holder;
            ImageUtils.setRoundImage(UrlEncoderUtils.urlDecode(data.getImageUrl()), realHolder.ivImage, YiZhouApplication.getContext());
            realHolder.tvTitle.setText("          " + data.getName());

            if (!TextUtils.isEmpty(data.getPrice())) {
                String m1 = "\u00a5" + data.getPrice();
                SpannableStringBuilder m = new SpannableStringBuilder(m1);
                AbsoluteSizeSpan l2 = new AbsoluteSizeSpan(11, true);
                // Same span as the grid branch: only the currency sign is drawn at 11dp.
                m.setSpan(l2, 0, m.length() - data.getPrice().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                realHolder.tvMoney.setText(m);
            } else {
                realHolder.tvMoney.setText("");
            }

            if (!TextUtils.isEmpty(data.getMarketPrice())) {
                String m1 = "\u00a5" + data.getMarketPrice();

                realHolder.tvMoney1.setText(m1);
            } else {
                realHolder.tvMoney1.setText("");
            }

            if (!TextUtils.isEmpty(data.getDiscountTag())) {
                realHolder.tvDiscount.setText(data.getDiscountTag());
                realHolder.tvDiscount.setVisibility(View.VISIBLE);
            } else {
                realHolder.tvDiscount.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getLabel())) {
                realHolder.tvCoupon.setText(data.getLabel());
                realHolder.tvCoupon.setVisibility(View.VISIBLE);
            } else {
                realHolder.tvCoupon.setVisibility(View.GONE);
            }

            realHolder.tvSales.setText(data.getSales() + "件");

            realHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtil.gotoIntent(view.getContext(), ProductDetailActivity.intentFor(view.getContext(), data.getId(), 1));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read on every call, so changing the span count changes which layout later
        // bound rows use. Span count 1 gives list rows and 2 gives grid rows; any other count
        // falls back to the default type, which onCreateViewHolder also treats as list.
        if (mLayoutManager.getSpanCount() == 1) {
            return VIEW_TYPE_LIST;
        } else if (mLayoutManager.getSpanCount() == 2) {
            return VIEW_TYPE_GRID;
        }
        return super.getItemViewType(position);
    }

    /**
     * Holder for one-column rows; its image view id differs from the one in the grid layout.
     */
    class ListViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage;
        private TextView tvTitle,
                tvDiscount, tvCoupon,
                tvMoney, tvMoney1, tvSales;
        private View layoutItem;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_img);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDiscount = itemView.findViewById(R.id.tv_discount);
            tvCoupon = itemView.findViewById(R.id.tv_coupon);
            tvMoney = itemView.findViewById(R.id.tv_money);
            tvMoney1 = itemView.findViewById(R.id.tv_money1);
            tvSales = itemView.findViewById(R.id.tv_sales);
            // market price is shown struck through
            tvMoney1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            layoutItem = itemView.findViewById(R.id.layout_item);

        }
    }

    /**
     * Holder for two-column rows; it also looks up a second sales view, tvSales2, which is the one
     * onBindViewHolder fills.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage;
        private TextView tvTitle,
                tvDiscount, tvCoupon, tvSales, tvSales2,
                tvMoney, tvMoney1;
        private View layoutItem;

        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDiscount = itemView.findViewById(R.id.tv_discount);
            tvCoupon = itemView.findViewById(R.id.tv_coupon);
            tvSales = itemView.findViewById(R.id.tv_sales);
            tvSales2 = itemView.findViewById(R.id.tv_sales2);
            tvMoney = itemView.findViewById(R.id.tv_money);
            tvMoney1 = itemView.findViewById(R.id.tv_money1);
            // market price is shown struck through
            tvMoney1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            layoutItem = itemView.findViewById(R.id.layout_item);

        }
    }


}
