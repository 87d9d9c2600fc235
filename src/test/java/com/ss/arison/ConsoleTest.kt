/*
 * Drives the launcher's console. Lines typed into console_input run pipes or start apps. Output
 * rows land in console_output. Views can be shown as overlays, looked up by the pipe that opened
 * them, or inline in the terminal. The tests check that the folder pipe's overlay follows package
 * broadcasts, that input callbacks run in order with the one-shot pre-execute action, and that
 * output respects the typing effect and blind mode. The last test draws BoundaryView into a bitmap
 * to read its border colour.
 */
package com.ss.arison

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import com.ss.aris.open.console.InputCallback
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.ArisFile
import com.ss.arison.folder.FolderOverlayView
import com.ss.arison.views.BoundaryView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class ConsoleTest : LauncherTestBase() {

    private val output get() = launcher.findViewById<LinearLayout>(R.id.console_output)
    private val layer get() = launcher.findViewById<FrameLayout>(R.id.overlay_layer)
    /**
     * The !! requires the pipe manager to find a pipe for "folder"; otherwise every test that uses
     * it fails here.
     */
    private val folderPipe get() = launcher.pipeManager.search("folder")!!

    /**
     * Returns the text of the newest output row, which is expected to be a TextView.
     */
    private fun lastOutput() = (output.getChildAt(output.childCount - 1) as TextView).text.toString()

    @Test
    fun folderPipeShowsTheAppsFollowingInstallsUntilClosed() {
        install("p.maps", "Maps")
        launch()
        type("folder")
        // The folder overlay is found by the pipe that opened it, not by a view id.
        val folder = launcher.getOverlayByPipe(folderPipe) as FolderOverlayView
        val list = folder.findViewById<RecyclerView>(R.id.folder_list)
        assertTrue(labels(list).contains("Maps"))
        // broadcast=true sends PACKAGE_ADDED, so the open overlay's list updates while it is
        // showing. remove() does the same for removals.
        install("p.camera", "Camera", true)
        assertTrue(labels(list).contains("Camera"))
        remove("p.maps")
        assertFalse(labels(list).contains("Maps"))
        // Tapping the title closes the overlay. The view is detached and can no longer be found by
        // its pipe.
        folder.findViewById<View>(R.id.folder_title).performClick()
        assertNull(launcher.getOverlayByPipe(folderPipe))
        assertNull(folder.parent)
    }

    @Test
    fun typedNamesRunTheWallpaperAndDrawerPipesAndApps() {
        install("p.maps", "Maps")
        launch()
        type("wallpaper")
        assertEquals(Intent.ACTION_CHOOSER, nextStarted()!!.action)
        // Typing MAPS in capitals still starts Maps, so matching typed names against app labels
        // ignores case.
        type("MAPS")
        assertEquals("p.maps", nextStarted()!!.component!!.packageName)
        // A line that matches nothing starts no activity.
        type("nothing")
        assertNull(nextStarted())
        type("drawer")
        settle()
        assertEquals(PanelState.EXPANDED, panel.panelState)
    }

    @Test
    fun inputCallbacksHearEachLineBeforeThePendingAction() {
        launch()
        val heard = ArrayList<String>()
        val callback = InputCallback { heard.add(it) }
        launcher.addInputCallback(callback)
        launcher.doBeforeExecute { heard.add("before") }
        type("hello")
        type("again")
        launcher.removeInputCallback(callback)
        type("gone")
        // Each callback hears the typed line before the pending action runs. The action runs once,
        // after "hello" and not again, and callbacks stop hearing lines once removed.
        assertEquals(listOf("hello", "before", "again"), heard)
    }

    @Test
    fun outputIsTypedOutUnlessTheEffectIsOffAndHiddenInBlindMode() {
        launch()
        launcher.display("hello")
        // display() types the text out over time. The row starts empty and is complete after a
        // second of idle.
        assertEquals("", lastOutput())
        idle(1000)
        assertEquals("hello", lastOutput())
        launcher.disableAutoTypingEffect()
        launcher.display("now")
        assertEquals("now", lastOutput())
        launcher.enableAutoTypingEffect()
        launcher.display("later")
        // Turning the effect back on makes new rows start empty again.
        assertEquals("", lastOutput())
        launcher.blindMode()
        // Blind mode hides the output as INVISIBLE, not GONE, so it keeps its space.
        assertEquals(View.INVISIBLE, output.visibility)
        launcher.quitBlind()
        assertEquals(View.VISIBLE, output.visibility)
    }

    @Test
    fun windowOverlaysShowStringsAndFilesAndReportDismissal() {
        launch()
        var dismissed = false
        // The string shows as a TextView in overlay_layer. Tapping it removes the view and calls
        // the callback.
        launcher.displayInstantStringInWindowOverlay("hi") { dismissed = true }
        val window = layer.getChildAt(0) as TextView
        assertEquals("hi", window.text.toString())
        window.performClick()
        assertTrue(dismissed)
        assertEquals(0, layer.childCount)

        val dir = Files.createTempDirectory("files").toFile()
        File(dir, "b.txt").writeText("bee")
        File(dir, "a.txt").writeText("ay")
        launcher.disableAutoTypingEffect()
        // Given a file list and index 1, execute shows the second file's contents in the overlay
        // layer. The typing effect is off so that displayFolder's row is complete at once.
        launcher.execute(listOf(ArisFile(File(dir, "a.txt")), ArisFile(File(dir, "b.txt"))), 1)
        assertEquals("bee", (layer.getChildAt(0) as TextView).text.toString())
        launcher.displayFolder(dir)
        // Names are listed one per line, with a.txt first even though b.txt was written first.
        assertEquals("a.txt\nb.txt", lastOutput())
    }

    @Test
    fun overlaysAndTerminalViewsStayByPipeUntilRemoved() {
        launch()
        val view = View(launcher)
        var closed = false
        // The callback returns true from onViewClosed. removeOverlay has to call it, which the
        // closed flag confirms.
        launcher.displayOverlay(view, folderPipe, 100, 100, object : AdvanceConsole.ViewEventCallback {
            override fun onViewClosed(): Boolean {
                closed = true
                return true
            }

            override fun onFocusChange(focused: Boolean) {}
        })
        assertSame(view, launcher.getOverlayByPipe(folderPipe))
        launcher.removeOverlay(view)
        assertNull(launcher.getOverlayByPipe(folderPipe))
        assertTrue(closed)

        // The view is added to console_output itself. Closing the returned tab detaches it.
        val tab = launcher.displayViewInTerminal(view, folderPipe)
        assertSame(output, view.parent)
        tab.close()
        assertNull(view.parent)
    }

    /**
     * Lays the view out at 100 by 40, draws it into a bitmap and returns the pixel at x 0, y 20,
     * halfway down the left edge where the border is drawn.
     */
    private fun edge(view: View): Int {
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 100, 40)
        val bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(0, 20)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun boundaryViewsDrawTheirBorderFromAttributes() {
        launch()
        val boundary = launcher.getColor(R.color.boundary)
        // The second child of FolderOverlayView is its BoundaryView frame, which takes its colour
        // from R.color.boundary.
        val frame = FolderOverlayView(launcher, launcher, emptyList()).getChildAt(1) as BoundaryView
        assertEquals(boundary, edge(frame))
        frame.setBoundaryColor(Color.BLUE)
        assertEquals(Color.BLUE, edge(frame))
        // The themes button from the layout draws the same boundary colour.
        assertEquals(boundary, edge(launcher.findViewById(R.id.btn_themes)))
        // With no attributes at all, the border is drawn red.
        assertEquals(Color.RED, edge(BoundaryView(launcher, null)))
        val noStroke = Robolectric.buildAttributeSet().addAttribute(R.attr.bStroke, "0dp").build()
        // A stroke of 0dp draws nothing, so the pixel stays fully transparent, which is 0.
        assertEquals(0, edge(BoundaryView(launcher, noStroke)))
    }
}
