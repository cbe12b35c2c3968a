// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter, which no served package provides in the
// form this app uses: only the members the app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A one-line text footer that SmartRefreshLayout shows below its content while loading more. */
public class ClassicsFooter extends TextView {
    /** Text for "everything is loaded"; the app sets it, and this stand-in has no such state. */
    public static String REFRESH_FOOTER_ALLLOADED = "没有更多数据了";

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
        setPadding(0, padding, 0, padding);
        // The text stays fixed here; the library footer changes it as loading starts and ends.
        setText("正在加载...");
    }
}
