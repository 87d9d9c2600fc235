/*
 * Logs ad events under the category "ad_" plus the placement. For example, placement 1 gives
 * "ad_1" with the event "request", "loaded", "show", or "error_" plus the message.
 */
package com.ss.berris.ads

import android.content.Context
import com.ss.berris.analytics.EventLogger

/**
 * Logs each placement's ad requests, results and displays.
 */
class AdTracker(private val context: Context) {

    fun onRequest(placement: Int) = EventLogger.logEvent(context, "ad_$placement", "request")

    fun onLoaded(placement: Int) = EventLogger.logEvent(context, "ad_$placement", "loaded")

    fun onError(placement: Int, error: String) = EventLogger.logEvent(context, "ad_$placement", "error_$error")

    fun onShow(placement: Int) = EventLogger.logEvent(context, "ad_$placement", "show")
}
