/*
 * Converts dp to whole pixels, rounding half up: 10 dp at density 2.75 gives 28.
 */
package com.utils

import android.content.Context

object DensityUtil {
    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun dpToPx(context: Context, dp: Int): Int {
        return dp2px(context, dp.toFloat())
    }
}
