package com.ss.berris

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

class SettingsIntents {

    /**
     * The system's settings screen (application details) of the package.
     */
    fun createSettingsIntent(context: Context, launcher: Context, packageName: String): Intent {
        return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
    }
}
