// Stand-in for SmartRefreshLayout 1.x's DefaultRefreshHeaderCreater, which no served package
// provides in the form this app uses: only the members the app calls.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.view.View;

/** Makes the header that every SmartRefreshLayout created afterwards shows while refreshing. */
public interface DefaultRefreshHeaderCreater {
    View createRefreshHeader(Context context, RefreshLayout layout);
}
