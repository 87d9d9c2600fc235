/*
 * Converts dp to whole pixels by screen density, rounding to the nearest pixel: 10dp at density
 * 1.5 gives 15.
 */
package indi.shinado.piping.utils

import android.content.Context

object DisplayUtil {

    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
