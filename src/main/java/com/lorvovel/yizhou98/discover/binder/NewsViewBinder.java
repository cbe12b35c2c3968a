/*
 * Binds an article to a list row showing its cover image, title and intro, and opens the article's
 * page in the in-app web view when the row is tapped. The image URL is URL-decoded as UTF-8 before
 * loading, and the avatar drawable is shown while loading and on error.
 */
package com.lorvovel.yizhou98.discover.binder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.model.entity.Article;
import com.bumptech.glide.Glide;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.ui.WebViewActivity;

import java.net.URLDecoder;

import me.drakeet.multitype.ItemViewBinder;

public class NewsViewBinder extends ItemViewBinder<Article, NewsViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_discover_news, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final Article news) {
        // If decoding or loading throws, the exception is caught and only the image step is
        // skipped; the title, intro and click handling below still run.
        try {
            Glide.with(holder.itemView.getContext())
                    .load(URLDecoder.decode(news.getImageUrl(), "utf-8"))
                    .placeholder(R.drawable.avatar)
                    .crossFade()
                    .error(R.drawable.avatar)
                    .into(holder.mImageView);
        } catch (Exception e) {

        }

        holder.title.setText(news.getTitle());
        holder.tvIntro.setText(news.getIntro());
        // Each bind replaces the listener with one that captures this bind's article, so a tap on
        // a recycled row opens the article currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                // The target page goes under the "url" extra and a fixed header text under
                // "title".
                intent.putExtra("url", news.getHtmlUrl());
                intent.putExtra("title", "资讯详情");
                view.getContext().startActivity(intent);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        TextView title;
        TextView tvIntro;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            tvIntro = (TextView) itemView.findViewById(R.id.tv_intro);
        }
    }
}
