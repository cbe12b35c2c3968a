// Stand-in for FlycoTabLayout's OnTabSelectListener, which no served package provides in the form
// this app uses: only the members the app calls.
package com.flyco.tablayout.listener;

/** Told when the user taps a tab: onTabSelect for a new tab, onTabReselect for the current one. */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
