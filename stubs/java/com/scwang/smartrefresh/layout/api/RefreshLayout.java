// Stand-in for SmartRefreshLayout 1.x's RefreshLayout, which no served package provides in the form
// this app uses: only the members the app calls.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorRes;

/** The refresh layout as handed to listeners and to the default header and footer creators. */
public interface RefreshLayout {
    /** First colour: header and footer background; second: their text. */
    void setPrimaryColorsId(@ColorRes int... primaryColorIds);
}
