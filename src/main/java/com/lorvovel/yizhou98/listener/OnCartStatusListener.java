/*
 * Callback interface that receives the cart's totals as one JSON object.
 */
package com.lorvovel.yizhou98.listener;

import org.json.JSONObject;

public interface OnCartStatusListener {
    void onTotalCommodity(JSONObject total);
}
