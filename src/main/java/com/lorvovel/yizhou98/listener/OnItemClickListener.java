/*
 * Callback interface that reports a tapped view together with its position.
 */
package com.lorvovel.yizhou98.listener;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
