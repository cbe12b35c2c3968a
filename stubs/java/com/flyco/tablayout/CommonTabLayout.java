// Stand-in for FlycoTabLayout's CommonTabLayout, which no served package provides in the form this
// app uses: only the members the app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of equal-width tabs, each an icon above a title with a hidden count badge at the icon's
 * top right. A tap selects the tab and tells the listener; setCurrentTab selects without telling.
 */
public class CommonTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFF222222;
    private static final int UNSELECTED_COLOR = 0xFF999999;
    private final ArrayList<TextView> titles = new ArrayList<>();
    private final ArrayList<TextView> msgViews = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    /**
     * The styling attributes the library reads from XML, such as text sizes and colours, indicator
     * and icon sizes, are ignored in this stub. Tabs always get the fixed look built in
     * setTabData, with no indicator.
     */
    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        this.tabEntities = tabEntities;
        removeAllViews();
        titles.clear();
        msgViews.clear();
        for (int i = 0; i < tabEntities.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setCompoundDrawablePadding(dp(2));
            title.setText(tabEntities.get(i).getTabTitle());
            tab.addView(title, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TextView msg = new TextView(getContext());
            msg.setTextColor(Color.WHITE);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            msg.setGravity(Gravity.CENTER);
            msg.setMinWidth(dp(16));
            msg.setPadding(dp(4), 0, dp(4), 0);
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(Color.RED);
            badge.setCornerRadius(dp(8));
            msg.setBackground(badge);
            msg.setVisibility(GONE);
            tab.addView(msg, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16),
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            tab.setOnClickListener(v -> {
                if (position == currentTab) {
                    if (listener != null) {
                        listener.onTabReselect(position);
                    }
                } else {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            titles.add(title);
            msgViews.add(msg);
            setMsgMargin(i, 0, 0);
        }
        setCurrentTab(Math.min(currentTab, Math.max(tabEntities.size() - 1, 0)));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        for (int i = 0; i < titles.size(); i++) {
            boolean selected = i == currentTab;
            CustomTabEntity entity = tabEntities.get(i);
            int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            TextView title = titles.get(i);
            title.setCompoundDrawablesWithIntrinsicBounds(null,
                    icon != 0 ? ContextCompat.getDrawable(getContext(), icon) : null, null, null);
            title.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            title.setSelected(selected);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Shows the badge of a tab with the given count. */
    public void showMsg(int position, int num) {
        // The count is shown exactly as given. The library's badge instead shows a bare dot for a
        // count of zero or less and shows 99+ for counts above 99.
        TextView msg = msgViews.get(position);
        msg.setText(String.valueOf(num));
        msg.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        msgViews.get(position).setVisibility(GONE);
    }

    /**
     * Moves the badge of a tab, which sits right of the tab's centre at the top, by leftPadding dp
     * to the right and bottomPadding dp down.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        TextView msg = msgViews.get(position);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) msg.getLayoutParams();
        // This stub always starts from a fixed 24 dp right of centre. The library works the offset
        // out from the tab's icon size and height.
        lp.leftMargin = dp(24) + dp(leftPadding);
        lp.topMargin = dp(bottomPadding);
        msg.setLayoutParams(lp);
    }

    public TextView getMsgView(int position) {
        return msgViews.get(position);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
