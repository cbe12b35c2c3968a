/*
 * Shows favourite goods as swipe rows: a rounded image, title, optional discount tag and coupon
 * label, a price with a smaller currency sign, and a struck-through market price. Swiping a row
 * reveals a delete area whose tap hands the item to OnRightCallback. The adapter keeps one set of
 * opened swipe layouts shared by all rows. When any row starts opening, every row in that set is
 * closed, so at most one row stays open.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlenix.base.adapter.RecyBaseAdapter;
import com.zenlenix.base.adapter.RecyHolder;
import com.zenlenix.base.adapter.RecyItemClickListener;
import com.zenlenix.utils.UrlEncoderUtils;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.CollectEntity;
import com.lorvovel.yizhou98.utils.imagedisplay.ImageUtils;
import com.lorvovel.yizhou98.widget.view.SwipeLayout;

import java.util.HashSet;
import java.util.List;

/**
 * 收藏夹列表adapter
 */
public class CollectListViewAdapter extends RecyBaseAdapter<CollectEntity.GoodsListBean, CollectListViewAdapter.ChildHolder> {



    /**
     * Optional delete callback; a tap on the delete area is ignored while it is null.
     */
    OnRightCallback listener;

    public interface OnRightCallback {
        void onDeleteCallback(CollectEntity.GoodsListBean goodsListBean);
    }

    public void setOnRightListener(OnRightCallback listener) {
        this.listener = listener;
    }

    /**
     * Rows currently open, filled in onOpen and emptied in onOpen's counterpart and whenever
     * another row starts opening.
     */
    private HashSet<SwipeLayout> openedItems = new HashSet<>();


    public CollectListViewAdapter(Context context, List<CollectEntity.GoodsListBean> datas) {
        super(context, datas);

    }

    @NonNull
    @Override
    public ChildHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_collect_list, null);
        return new ChildHolder(itemView, itemClickListener);
    }

    /**
     * Rebinds all values and replaces the swipe listener on each bind, since holders are reused
     * across items.
     */
    @Override
    public void onBindViewHolder(@NonNull ChildHolder holder, int position) {
        final CollectEntity.GoodsListBean bean = getItem(position);

        ImageUtils.setRoundImage(UrlEncoderUtils.urlDecode(bean.getImageUrl()), holder.ivImage, context);
        if (!TextUtils.isEmpty(bean.getName())) {
            // The name is prefixed with ten spaces; when the name is empty the title view is not
            // set, so it keeps its earlier text.
            holder.tvTitle.setText("          " + bean.getName());

        }

        //优惠标签
        if (!TextUtils.isEmpty(bean.getDiscountTag())) {
            holder.tvDiscount.setText(bean.getDiscountTag());
            holder.tvDiscount.setVisibility(View.VISIBLE);
        } else {
            holder.tvDiscount.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(bean.getLabel())) {
            holder.tvCoupon.setText(bean.getLabel());
            holder.tvCoupon.setVisibility(View.VISIBLE);

        } else {
            holder.tvCoupon.setVisibility(View.GONE);
        }

        // The leading "¥" is shrunk to 12dp (the true flag means dip units). Example: price
        // "99.00" becomes "¥99.00", with only the first character at 12dp and the rest at the
        // view's own size.
        if (!TextUtils.isEmpty(bean.getPrice())) {
            String money = "¥" + bean.getPrice();
            SpannableStringBuilder builder = new SpannableStringBuilder(money);
            builder.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvMoney.setText(builder);
        } else {
            holder.tvMoney.setText("");
        }
        holder.tvMoney1.setText("¥" + bean.getMarketPrice());
        // The delete tap reports the bean captured at this bind, not a position, so it stays
        // correct if the list shifts.
        holder.rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteCallback(bean);
                }
            }
        });


        // Each bind starts the row closed, so a reused holder that was left swiped open does not
        // show open for a new item.
        holder.swipelayour.close(true);
        holder.swipelayour.setOnSwipeChangeListener(new SwipeLayout.OnSwipeChangeListener() {
            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                openedItems.add(swipeLayout);
            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
                openedItems.remove(swipeLayout);
            }

            @Override
            public void onDraging(SwipeLayout swipeLayout) {

            }

            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {

                // Closes every other open row before this one opens, then empties the set; the
                // opening row re-enters the set through onOpen.
                for (SwipeLayout swipe : openedItems) {
                    swipe.close();
                }
                openedItems.clear();


            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {
            }

            @Override
            public void onClick(SwipeLayout swipeLayout) {

            }

        });


    }


    /**
     * Inner (non-static) so it can reach the adapter's fields; it passes the adapter's item click
     * listener on to RecyHolder.
     */
    class ChildHolder extends RecyHolder {
        private SwipeLayout swipelayour;
        private ImageView ivImage;
        private TextView tvTitle;
        private TextView tvDiscount;
        private TextView tvCoupon;
        private TextView tvMoney;
        private TextView tvMoney1;
        private RelativeLayout rlDelete;


        public ChildHolder(View itemView, RecyItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            swipelayour = itemView.findViewById(R.id.swipelayour);
            ivImage = itemView.findViewById(R.id.iv_img);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDiscount = itemView.findViewById(R.id.tv_discount);
            tvCoupon = itemView.findViewById(R.id.tv_coupon);
            tvMoney = itemView.findViewById(R.id.tv_money);
            tvMoney1 = itemView.findViewById(R.id.tv_money1);
            // Strike-through is set once per holder, so every market price shows crossed out.
            tvMoney1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            rlDelete = itemView.findViewById(R.id.rl_delete);
        }
    }
}
