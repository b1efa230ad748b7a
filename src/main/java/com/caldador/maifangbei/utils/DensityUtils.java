/*
 * Converts dp to pixels by screen density, rounding half up: 10dp at density 1.5 gives 15.
 */
package com.caldador.maifangbei.utils;

import android.content.Context;

public class DensityUtils {

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
