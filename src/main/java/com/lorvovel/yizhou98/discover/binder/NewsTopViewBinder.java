/*
 * Renders a news header row as a horizontally swiping, snapping strip of banner images with a row
 * of indicator dots beneath it. Each holder creates its own adapter and item list once, and every
 * bind refills them; the bind also rebuilds one dot per image and marks the first one selected.
 * While the strip scrolls, the holder's scroll listener finds the first fully visible image and
 * highlights the dot at that same index, so the dot order has to match the image order.
 */
package com.lorvovel.yizhou98.discover.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlenix.model.entity.BannerData;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.NewsTopEntity;
import com.lorvovel.yizhou98.widget.decoration.ListItemHorzDecoration;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class NewsTopViewBinder extends ItemViewBinder<NewsTopEntity, NewsTopViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_discover_news_top, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull NewsTopEntity item) {
        // The list is reused across binds, so it is emptied before the new entity's images are
        // added; without this a recycled holder would also show the previous entity's images.
        holder.mItems.clear();
        holder.mItems.addAll(item.getImageList());
        holder.mAdapter.setItems(holder.mItems);
        holder.mAdapter.notifyDataSetChanged();

        // Dots are rebuilt from scratch so their count equals the image count. For example, three
        // images give three dots with index 0 highlighted, and the scroll listener relies on this
        // index match.
        holder.mLinearLayout.removeAllViews();
        for (int i = 0; i < item.getImageList().size(); i++) {
            ImageView imageView = new ImageView(holder.itemView.getContext());
            if (i == 0) {
                imageView.setImageResource(R.drawable.shape_selected);
            } else {
                imageView.setImageResource(R.drawable.shape_noraml_gray);
            }
            // Padding values are raw pixels, not dp.
            imageView.setPadding(10, 15, 10, 15);
            holder.mLinearLayout.addView(imageView);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRecyclerView;
        private MultiTypeAdapter mAdapter;
        private Items mItems;
        private LinearLayout mLinearLayout;

        ViewHolder(View itemView) {
            super(itemView);

            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_point);
            mAdapter = new MultiTypeAdapter();
            mItems = new Items();
            mAdapter.setItems(mItems);
            mAdapter.register(BannerData.class, new NewsTopItemViewBinder());

            final LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new ListItemHorzDecoration(itemView.getContext(), 6));
            mRecyclerView.setAdapter(mAdapter);
            // The snap helper settles the strip on a single image after a fling, which keeps the
            // first fully visible position meaningful for the dots.
            new LinearSnapHelper().attachToRecyclerView(mRecyclerView);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // This returns -1 mid-swipe when no image is fully visible; the check below
                    // then leaves the current highlight unchanged.
                    int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstVisible >= 0) {
                        setCurrentSelector(firstVisible);
                    }
                }
            });
        }

        /**
         * Highlights the child at the given index and greys every other child; an index past the
         * last dot leaves all dots grey.
         */
        private void setCurrentSelector(int currentSelector) {
            for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                ImageView imageView = (ImageView) mLinearLayout.getChildAt(i);
                if (i == currentSelector) {
                    imageView.setImageResource(R.drawable.shape_selected);
                } else {
                    imageView.setImageResource(R.drawable.shape_noraml_gray);
                }
            }
        }
    }

}
