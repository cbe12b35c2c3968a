/*
 * Binds an Interview to a card with a circular avatar, a title, a nickname and intro text. Tapping
 * the card opens the interview's HTML page in WebViewActivity under a fixed title.
 */
package com.lorvovel.yizhou98.discover.binder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlenix.model.entity.Interview;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.ui.WebViewActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;

import me.drakeet.multitype.ItemViewBinder;

public class FamsInterviewViewBinder extends ItemViewBinder<Interview, FamsInterviewViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_discover_fams_interview, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final Interview famsInterview) {
        // The avatar URL arrives percent-encoded and is decoded before loading, with a placeholder
        // shown meanwhile and on error. Any exception, such as one from a null URL, skips the load
        // and leaves the view as it was.
        try {
            Glide.with(holder.itemView.getContext()).load(URLDecoder.decode(famsInterview.getAvatar(), "utf-8"))
                    .placeholder(R.drawable.avatar).crossFade().error(R.drawable.avatar)
                    .into(holder.ivAvatar);
        } catch (Exception e) {

        }

        // Intro, nickname and title are set on every bind, replacing text left from a recycled
        // card.
        holder.tvContent.setText(famsInterview.getIntro());
        holder.tvNickname.setText(famsInterview.getNickname());
        holder.tvTitle.setText(famsInterview.getTitle());
        // The listener is set on each bind, so a recycled card always opens the interview now
        // bound to it.
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                        intent.putExtra("url", famsInterview.getHtmlUrl());
                        intent.putExtra("title", "访谈详情");
                        view.getContext().startActivity(intent);
                    }
                });
    }

    /**
     * Caches the card's views, found once when the row is inflated, so each bind only sets text
     * and images.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tvTitle;
        CircleImageView ivAvatar;
        TextView tvNickname;
        TextView tvFamous;
        TextView tvContent;
        TextView tvAll;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            tvFamous = itemView.findViewById(R.id.tv_famous);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvAll = itemView.findViewById(R.id.tv_all);
        }
    }
}
