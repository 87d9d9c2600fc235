/*
 * Runs the launcher for viewing rather than for assertions. It installs four apps, launches, opens
 * the folder overlay and expands the drawer. It then prints the drawer's and folder's app lists
 * and saves a PNG of the whole window.
 */
package com.ss.arison

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the launcher under Robolectric, its host here: `mvn -B -q test -Dtest=StartLauncher`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartLauncher : LauncherTestBase() {

    @Test
    fun start() {
        install("org.example.maps", "Maps")
        install("org.example.calculator", "Calculator")
        install("org.example.2048", "2048")
        install("org.example.camera", "Camera")
        launch()

        type("folder")
        launcher.expandDrawer()
        settle()

        println("drawer: " + labels(launcher.findViewById(R.id.app_drawer)))
        // The test fails here unless typing folder left an overlay registered under that pipe.
        val folder = launcher.getOverlayByPipe(launcher.pipeManager.search("folder"))!!
        println("folder: " + labels(folder.findViewById(R.id.folder_list)))

        val decor = launcher.window.decorView
        // NATIVE graphics mode makes the draw produce real pixels, and the decor's size comes from
        // the window laid out by launch().
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target directory must already
        // exist for the stream to open.
        File("target/launcher.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/launcher.png")
    }
}
