/*
 * Converts density-independent pixels to pixels, rounding to the nearest pixel.
 */
package com.zenlenix.utils;

import android.content.Context;

public class DimensUtils {

    public static int dipToPx(Context context, int dip) {
        // Example: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.0, then truncates to 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
