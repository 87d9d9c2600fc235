package com.ss.berris.home

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings

class HomeSettingsHelper(private val context: Context) {

    /**
     * 1 when the home settings screen was started, -1 when nothing answers it.
     */
    fun openHomeSettings(): Int {
        val intent = Intent(Settings.ACTION_HOME_SETTINGS)
        if (intent.resolveActivity(context.packageManager) == null) {
            return -1
        }
        context.startActivity(intent)
        return 1
    }

    /**
     * 1 when HOME resolves to this package, else 0.
     */
    fun getHomeAppStatus(): Int {
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        val info = context.packageManager.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY)
        return if (info?.activityInfo?.packageName == context.packageName) 1 else 0
    }
}
