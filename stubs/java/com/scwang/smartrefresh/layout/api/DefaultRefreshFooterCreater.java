// Stand-in for SmartRefreshLayout 1.x's DefaultRefreshFooterCreater, which no served package
// provides in the form this app uses: only the members the app calls.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.view.View;

/** Makes the footer that every SmartRefreshLayout created afterwards shows while loading more. */
public interface DefaultRefreshFooterCreater {
    View createRefreshFooter(Context context, RefreshLayout layout);
}
