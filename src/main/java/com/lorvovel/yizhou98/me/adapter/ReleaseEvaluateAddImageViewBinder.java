/*
 * Shows a single add-image tile and forwards taps on it to a View.OnClickListener supplied at
 * construction. The bound ReleaseEvaluateAddImage item is never read, so the tile looks the same
 * whatever item backs it.
 */
package com.lorvovel.yizhou98.me.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.ReleaseEvaluateAddImage;

import me.drakeet.multitype.ItemViewBinder;

public class ReleaseEvaluateAddImageViewBinder extends ItemViewBinder<ReleaseEvaluateAddImage, ReleaseEvaluateAddImageViewBinder.ViewHolder> {
    private View.OnClickListener mOnClickListener;

    public ReleaseEvaluateAddImageViewBinder(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_release_evaluate_add_image, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ReleaseEvaluateAddImage item) {
        // The wrapper passes the tapped view along and turns a null constructor listener into a
        // no-op instead of a crash; it is reattached on every bind.
        holder.tvAdd.setOnClickListener(v -> {
            if (mOnClickListener!=null){
                mOnClickListener.onClick(v);
            }
        });
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout tvAdd;

        ViewHolder(View view) {
            super(view);
            tvAdd = view.findViewById(R.id.tv_add);
        }
    }
}
