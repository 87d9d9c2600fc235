package com.ss.berris

import android.content.Context

/**
 * The launcher's settings and counters, kept in SharedPreferences.
 */
class Configurations(context: Context) {

    private val prefs = context.getSharedPreferences("configurations", Context.MODE_PRIVATE)

    val isAppDrawerEnabled: Boolean
        get() = prefs.getBoolean("app_drawer_enabled", true)

    fun getCampaignDisplayTimes(key: String): Int = prefs.getInt("times_$key", 0)

    /**
     * Adds times to the key's display count and stores now as its last display time.
     */
    fun updateCampaignLastDisplayTime(key: String, times: Int = 1) {
        prefs.edit().putInt("times_$key", getCampaignDisplayTimes(key) + times)
                .putLong("last_$key", System.currentTimeMillis()).apply()
    }

    fun isFirstTimeUsing(key: String) = once("using_$key")

    fun isFirstTimeWith(key: String) = once("with_$key")

    private fun once(key: String): Boolean {
        val first = prefs.getBoolean(key, true)
        if (first) prefs.edit().putBoolean(key, false).apply()
        return first
    }

    /**
     * "" means the apps' own icons.
     */
    fun getIconPack(): String = prefs.getString("icon_pack", "")!!

    fun getTextColor(defaultColor: Int): Int = prefs.getInt("text_color", defaultColor)
}
