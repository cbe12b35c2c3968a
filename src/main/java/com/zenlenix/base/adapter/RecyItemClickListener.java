/*
 * Receives the clicked view and its adapter position from RecyHolder.
 */
package com.zenlenix.base.adapter;

import android.view.View;

public interface RecyItemClickListener {

    void onItemClick(View view, int position);
}
