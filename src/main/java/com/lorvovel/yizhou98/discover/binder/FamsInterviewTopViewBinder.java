/*
 * Binds a FamsInterviewTopEntity to a block whose LinearLayout is rebuilt from the entry's hot
 * interview list. Each interview gets one inflated TextView, and tapping it opens that interview's
 * page in WebViewActivity.
 */
package com.lorvovel.yizhou98.discover.binder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlenix.model.entity.HotInterview;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.FamsInterviewTopEntity;
import com.lorvovel.yizhou98.ui.WebViewActivity;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class FamsInterviewTopViewBinder extends ItemViewBinder<FamsInterviewTopEntity, FamsInterviewTopViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_discover_fams_interview_top, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull FamsInterviewTopEntity famsInterviewTopEntity) {
        List<HotInterview> hotLists = famsInterviewTopEntity.getHotLists();
        if (hotLists != null) {
            // Clearing first keeps a recycled or rebound block from stacking old rows under the
            // new ones. When the list is null, nothing is cleared or added.
            holder.llAdd.removeAllViews();
            for (final HotInterview interview : hotLists) {
                // Inflating with a null parent means the child's root layout parameters are not
                // applied, so addView gives it the LinearLayout's default parameters.
                TextView textView = (TextView) LayoutInflater.from(holder.itemView.getContext())
                        .inflate(R.layout.item_discover_fams_interview_top_child, null, false);
                textView.setText(interview.getTitle());
                // The loop variable is final, so each listener captures its own interview and
                // opens that interview's URL under a fixed title.
                textView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                                intent.putExtra("url", interview.getHtmlUrl());
                                intent.putExtra("title", "访谈详情");
                                view.getContext().startActivity(intent);
                            }
                        });
                holder.llAdd.addView(textView);
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llAdd;

        ViewHolder(View itemView) {
            super(itemView);
            llAdd = itemView.findViewById(R.id.ll_add);
        }
    }
}
