/*
 * Binds one sign-in day into a row of seven equal cells. The constructor fixes the cell width and
 * formats today, yesterday and tomorrow once as two-digit day-of-month strings. Each bind compares
 * the item's day string with them to label the cell and choose its style. A day with status 1 gets
 * the passed look, today gets the highlighted look, and any other day gets the grey look. Every
 * branch sets the same five properties, so recycled cells carry nothing over.
 */
package com.lorvovel.yizhou98.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.utils.DimensUtils;
import com.zenlenix.utils.ViewUtils;
import com.lorvovel.yizhou98.R;
import com.lorvovel.yizhou98.entity.SignData;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.drakeet.multitype.ItemViewBinder;

public class SignDayViewBinder extends ItemViewBinder<SignData, SignDayViewBinder.ViewHolder> {

    private int w;
    /**
     * Formats only the day of month, so a match needs getDay to use the same two-digit form, and
     * days from different months with the same number compare equal.
     */
    private SimpleDateFormat format1 = new SimpleDateFormat("dd");

    private String today;
    private String yesteroday;
    private String tomorrow;

    public SignDayViewBinder(Context context) {
        // Space for the row is the screen width less 96dp; on a 1080px screen at density 3 this is
        // 1080 - 288 = 792px, and each cell gets 792 / 7 = 113px.
        w = ViewUtils.getScreenWidth(context) - DimensUtils.dipToPx(context, 96);
        Date date = new Date();
        // One day in milliseconds is 86,400,000, which fits in an int, so the product does not
        // overflow before being widened to long.
        long yesteroday1 = date.getTime() - (1000 * 60 * 60 * 24);

        long tomorrow1 = date.getTime() + (1000 * 60 * 60 * 24);
        // The three strings are fixed when the binder is built, so a binder kept past midnight
        // keeps the earlier day as today.
        today = format1.format(date);
        yesteroday = format1.format(new Date(yesteroday1));
        tomorrow = format1.format(new Date(tomorrow1));
    }

    @NonNull
    @Override
    protected SignDayViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_sign_day, parent, false);
        return new SignDayViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull SignDayViewBinder.ViewHolder holder, @NonNull SignData signData) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // The width is written on every bind, so each cell takes a seventh of w whatever the
        // layout declares.
        layoutParams.width = w / 7;
        holder.itemView.setLayoutParams(layoutParams);

        String day = signData.getDay();
        holder.mTextView.setText(day);
        // The bottom label is reset to the plain day first, so a recycled cell drops any earlier
        // relative label; it is then replaced for today, yesterday or tomorrow.
        holder.mBottomTextView.setText(day);
        if (TextUtils.equals(today, day)) {
            holder.mBottomTextView.setText("今日");
        } else if (TextUtils.equals(yesteroday, day)) {
            holder.mBottomTextView.setText("昨日");
        } else if (TextUtils.equals(tomorrow, day)) {
            holder.mBottomTextView.setText("明日");
        }
        // Status is tested before the today check, so a day already signed today gets the passed
        // style while its bottom label still shows the today label.
        if (signData.getStatus() == 1) {
            holder.mTopImageView.setVisibility(View.INVISIBLE);
            holder.mTextView.setVisibility(View.GONE);
            holder.mImageView.setImageResource(R.drawable.date_pass);
            holder.mTextView.setTextColor(0xff919191);
            holder.mBottomTextView.setTextColor(0xffbbbbbb);
        } else if (TextUtils.equals(today, day)) {
            holder.mTopImageView.setVisibility(View.VISIBLE);
            holder.mTextView.setVisibility(View.VISIBLE);
            holder.mImageView.setImageResource(R.drawable.shape_sign_in_circle);
            holder.mTextView.setTextColor(0xffff3d34);
            holder.mBottomTextView.setTextColor(0xffff3d34);
        } else {
            holder.mTopImageView.setVisibility(View.INVISIBLE);
            holder.mImageView.setImageResource(R.drawable.shape_sign_in_circle_gary);
            holder.mTextView.setTextColor(0xff919191);
            holder.mTextView.setVisibility(View.VISIBLE);
            holder.mBottomTextView.setTextColor(0xffbbbbbb);
        }

    }

    /**
     * Caches the cell's two images and two labels, found once per inflated cell.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mTopImageView;
        private ImageView mImageView;
        private TextView mTextView;
        private TextView mBottomTextView;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.image);
            mTopImageView = itemView.findViewById(R.id.top_image);
            mTextView = itemView.findViewById(R.id.tv);
            mBottomTextView = itemView.findViewById(R.id.bottom_tv);
        }
    }
}
