// Stand-in for FlycoTabLayout's CustomTabEntity, which no served package provides in the form this
// app uses: the title and the two icons a CommonTabLayout tab shows.
package com.flyco.tablayout.listener;

import android.support.annotation.DrawableRes;

/** One tab of a CommonTabLayout: its title, and its icons when selected and not selected. */
public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
