/*
 * Binds a brand entry from a filter list to a row showing its name and a cross-faded image. Taps
 * are reported, with the row's adapter position, to the OnItemClickListener passed to the
 * constructor.
 */
package com.lorvovel.yizhou98.list.binder;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.model.entity.FilterListEntity;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.listener.OnItemClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import me.drakeet.multitype.ItemViewBinder;

public class PopListProdViewBinderViewBinder extends ItemViewBinder<FilterListEntity.BrandListBean, PopListProdViewBinderViewBinder.ViewHolder> {


    private OnItemClickListener mOnItemClickListener;

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_pop_list_prod_view_binder, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final FilterListEntity.BrandListBean item) {
        holder.mTitle.setText(item.getName());
        // URLDecoder.decode with a charset name declares UnsupportedEncodingException. If it is
        // thrown, the stack trace is printed and no image is loaded, while the title is already
        // set.
        try {

            Glide.with(holder.itemView.getContext())
            .load(URLDecoder.decode(item.getImageUrl(),"utf-8"))
                    .crossFade().into(holder.mImageView);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The listener receives the title TextView as its view argument rather than the whole row.
        // The position is read at click time, so it reflects moves since binding, and it is
        // NO_POSITION (-1) while the row is being removed.
        holder.layout.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder.mTitle, holder.getAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView mTitle;
        ConstraintLayout layout;

        ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            mImageView = itemView.findViewById(R.id.image);
            mTitle = itemView.findViewById(R.id.title);
        }
    }

    public PopListProdViewBinderViewBinder(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
