/*
 * Starts system screens for a single package: ACTION_DELETE with a package: URI opens the
 * uninstall prompt, and info() opens the screen that SettingsIntents builds.
 */
package indi.shinado.piping.pipes.system

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ss.berris.SettingsIntents

object AppManager {

    fun uninstall(context: Context, packageName: String) {
        context.startActivity(Intent(Intent.ACTION_DELETE, Uri.parse("package:$packageName")))
    }

    fun info(context: Context, packageName: String) {
        context.startActivity(SettingsIntents().createSettingsIntent(context, context, packageName))
    }
}
