/*
 * Converts dp to pixels by multiplying by the system display density, so 16dp on a density-2.0
 * screen gives 32px.
 */
package com.hk1949.jkhydoc.utils;

import android.content.res.Resources;

public class DensityUtil {
    public static float fromDpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
