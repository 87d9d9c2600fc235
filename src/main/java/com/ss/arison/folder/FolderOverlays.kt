/*
 * Opens the app grid as an overlay that the console keeps under the given pipe. It spans the full
 * width and is as tall as its content.
 */
package com.ss.arison.folder

import android.content.Context
import android.view.ViewGroup
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.multiple.BaseThemePreviewLauncher
import indi.shinado.piping.pipes.impl.search.applications.ApplicationPipe

object FolderOverlays {

    /**
     * Shows the installed apps in an overlay that the console keeps under pipe.
     */
    @JvmStatic
    fun show(context: Context, pipe: Pipe, console: AdvanceConsole, callback: AdvanceConsole.ViewEventCallback) {
        // context must be the launcher and id 2 its ApplicationPipe; getAll returns a copy, so the
        // grid owns its list.
        val apps = ((context as BaseThemePreviewLauncher).pipeManager.getBasePipeById(2) as ApplicationPipe).all
        console.displayOverlay(FolderOverlayView(context, console, apps), pipe,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, callback)
    }
}
