// Stand-in for SmartRefreshLayout 1.x's ClassicsHeader, which no served package provides in the
// form this app uses: only the members the app calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A one-line text header that SmartRefreshLayout shows above its content while refreshing. */
public class ClassicsHeader extends TextView {
    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
        setPadding(0, padding, 0, padding);
        // Text stays fixed; the library header changes it through the pull.
        setText("正在刷新...");
    }
}
