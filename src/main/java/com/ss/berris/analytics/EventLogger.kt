package com.ss.berris.analytics

import android.content.Context
import com.ss.common.Logger

/**
 * Analytics events, written to the log (no analytics SDK).
 */
object EventLogger {

    fun logEvent(context: Context, category: String, event: String) {
        Logger.d("EventLogger", "$category: $event")
    }

    fun logSimpleEvent(context: Context, event: String) {
        Logger.d("EventLogger", event)
    }
}
