/*
 * Shows a list of Category names as a selectable menu. Each item whose isCheck() is true gets the
 * left marker view and highlight colours. The adapter keeps the caller's list itself rather than a
 * copy, so the caller sets check flags and then refreshes the adapter. Row clicks are only
 * reported, by position, to the listener given through setOnItemClickListener.
 */
package com.lorvovel.yizhou98.list.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlenix.model.entity.Category;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.listener.OnItemClickListener;

import java.util.List;

public class ListStateAdapter extends RecyclerView.Adapter<ListStateAdapter.ViewHolder> {

    private List<Category> mList;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Stores the reference and triggers no notify call, so a caller that replaces the list must
     * refresh the adapter itself.
     */
    public void setList(List<Category> list) {
        mList = list;
    }

    public List<Category> getList() {
        return mList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_state, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getItemCount reports zero without a list, so this guard only matters if a bind still
        // arrives.
        if (mList == null){
            return;
        }

        Category item = mList.get(position);
        holder.tvTitle.setText(item.getName());
        if (item.isCheck()){
            holder.viewDrawable.setVisibility(View.VISIBLE);
            holder.tvTitle.setTextColor(0xFFFF5C34);
            holder.mLayout.setBackgroundColor(0xFFF2F2F2);
        }else {
            // INVISIBLE rather than GONE keeps the marker's space, so titles line up whether or
            // not a row is checked. Both branches reset every property because holders are reused.
            holder.viewDrawable.setVisibility(View.INVISIBLE);
            holder.tvTitle.setTextColor(0xFF333333);
            holder.mLayout.setBackgroundColor(0xFFffffff);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ConstraintLayout mLayout;
        TextView tvTitle;
        View viewDrawable;

        public ViewHolder(View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.container);
            tvTitle = itemView.findViewById(R.id.tv_title);
            viewDrawable = itemView.findViewById(R.id.left_drawable);

            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null){
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or rebound, so listeners should check it before indexing the
                    // list.
                    mOnItemClickListener.onItemClick(v,getAdapterPosition());
                }
            });
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
