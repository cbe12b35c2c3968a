/*
 * Separates vertical list items with a 10dp light grey band, rounded to whole pixels, for example
 * 20px at density 2.0.
 */
package com.lorvovel.yizhou98.widget.decoration;

import android.content.Context;

/**
 * 纵向列表：条目之间 10dp 的浅灰色间隔带
 */
public class ListItemDecoration2 extends ListItemDecoration {

    public ListItemDecoration2(Context context) {
        super(0xFFF5F5F5, (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f));
    }
}
