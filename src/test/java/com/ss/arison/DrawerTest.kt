/*
 * Tests the app drawer, a RecyclerView in the sliding panel that starts collapsed under the
 * console. The tests cover sorting, the four-column grid, icons, the letter side bar, tap and
 * long-press actions, live updates from package broadcasts and AppHiddenEvent, the action buttons,
 * and back handling. Touches go in as raw MotionEvents through event() and press(), and idle()
 * advances the main looper so click and long-press timers fire. The long-press menu is reached
 * through the latest popup window's ListView. Item 0 uninstalls, item 1 opens app info, and item 2
 * hides the panel only the first time.
 */
package com.ss.arison

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.quicksidebar.QuickSideBarTipsView
import com.bigkoo.quicksidebar.QuickSideBarView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import com.ss.aris.open.pipes.entity.Pipe
import indi.shinado.piping.pipes.impl.search.applications.AppHiddenEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DrawerTest : LauncherTestBase() {

    private val recycler get() = launcher.findViewById<RecyclerView>(R.id.app_drawer)

    /**
     * Dispatches a single-pointer event at x, y, with down time and event time both set to now.
     */
    private fun event(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /**
     * Touches the centre of the child at position. Holding for a second of looper time before
     * release turns the tap into a long press.
     */
    private fun press(position: Int, long: Boolean) {
        val child = recycler.getChildAt(position)
        val x = child.left + child.width / 2f
        val y = child.top + child.height / 2f
        event(recycler, MotionEvent.ACTION_DOWN, x, y)
        if (long) idle(1000)
        event(recycler, MotionEvent.ACTION_UP, x, y)
        idle()
    }

    /**
     * Long-presses the first row, then clicks the given row of the popup menu that opens.
     */
    private fun menu(item: Int) {
        press(0, true)
        (shadowOf(app).latestPopupWindow.contentView as ListView).performItemClick(null, item, 0)
        idle()
    }

    @Test
    fun opensWithTheConsoleAboveTheCollapsedDrawer() {
        launch()
        assertTrue(launcher.findViewById<View>(R.id.console_input).isShown)
        assertEquals(PanelState.COLLAPSED, panel.panelState)
    }

    @Test
    fun listsAppsSortedByLetterInAGridOfFourWithTheirIcons() {
        install("p.maps", "maps")
        install("p.game", "2048")
        install("p.calc", "Calculator")
        launch()
        // The digit label comes first and the others follow regardless of case, so maps sits
        // between Calculator and Terminal Launcher. Terminal Launcher is listed although the test
        // never installs it.
        assertEquals(listOf("2048", "Calculator", "maps", "Terminal Launcher"), labels(recycler))
        assertEquals(4, (recycler.layoutManager as GridLayoutManager).spanCount)
        // Icons load off the main thread, so await polls until the first row has a drawable.
        assertTrue(await { recycler.getChildAt(0).findViewById<ImageView>(R.id.drawer_icon).drawable != null })
    }

    @Test
    fun aRecycledRowKeepsTheIconOfTheAppItNowShows() {
        ('A'..'S').forEach { install("p.$it", "$it app") }
        launch()
        // The 19 installed apps plus Terminal Launcher give 20 rows, so position 19 is the last
        // row, outside the holder's own slot.
        val holder = recycler.findViewHolderForAdapterPosition(0)!!
        val icon = holder.itemView.findViewById<ImageView>(R.id.drawer_icon)
        assertTrue(await { icon.drawable != null })
        val own = icon.drawable
        // the row is bound to an app whose icon loads in the background, then back to its own
        recycler.adapter!!.bindViewHolder(holder, 19)
        val main = shadowOf(Looper.getMainLooper())
        // Sleeps only while the main looper is idle, up to 300 times. This gives the background
        // icon load for row 19 time to post its result before the holder is rebound.
        repeat(300) { if (main.isIdle) Thread.sleep(10) }
        recycler.adapter!!.bindViewHolder(holder, 0)
        idle()
        // After rebinding to row 0, the late icon for row 19 must not replace the row's own
        // drawable.
        assertSame(own, icon.drawable)
    }

    @Test
    fun sideBarLetterScrollsToItsFirstAppAndShowsTheTip() {
        ('A'..'S').forEach { install("p.$it", "$it app") }
        launch()
        install("p.bravo", "Bravo", true)
        val bar = launcher.findViewById<QuickSideBarView>(R.id.quickSideBarView)
        val tips = launcher.findViewById<QuickSideBarTipsView>(R.id.quickSideBarTipsView)
        // A to S give 19 rows, plus Bravo and Terminal Launcher, for 21 rows. Position 20, the
        // last row, is not laid out yet.
        assertNull(recycler.layoutManager!!.findViewByPosition(20))

        // Touching the bar's bottom pixel picks its last letter, T. That scrolls the list to
        // position 20 and shows the tip while the finger is down.
        event(bar, MotionEvent.ACTION_DOWN, 0f, bar.height - 1f)
        idle(100)
        assertEquals("T", tips.text.toString())
        assertEquals(View.VISIBLE, tips.visibility)
        assertNotNull(recycler.layoutManager!!.findViewByPosition(20))
        event(bar, MotionEvent.ACTION_UP, 0f, bar.height - 1f)
        // Lifting the finger hides the tip as INVISIBLE.
        assertEquals(View.INVISIBLE, tips.visibility)
    }

    @Test
    fun tapStartsTheApp() {
        install("p.maps", "Maps")
        launch()
        press(0, false)
        assertEquals("p.maps", nextStarted()!!.component!!.packageName)
    }

    @Test
    fun longPressMenuUninstallsShowsInfoAndAddHidesThePanelOnce() {
        install("p.maps", "Maps")
        launch()
        menu(0)
        nextStarted()!!.let {
            assertEquals(Intent.ACTION_DELETE, it.action)
            // Menu item 0 goes through AppManager.uninstall, so the intent carries the package:
            // URI of the pressed app.
            assertEquals("package:p.maps", it.dataString)
        }
        menu(1)
        nextStarted()!!.let {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, it.action)
            assertEquals("package:p.maps", it.dataString)
        }
        // The first use of item 2 hides the panel.
        menu(2)
        settle()
        assertEquals(PanelState.HIDDEN, panel.panelState)
        panel.panelState = PanelState.COLLAPSED
        settle()
        menu(2)
        settle()
        // A second use of item 2 leaves the re-collapsed panel alone.
        assertEquals(PanelState.COLLAPSED, panel.panelState)
    }

    @Test
    fun installsRemovalsAndHiddenAppsReachTheList() {
        install("p.alpha", "Alpha")
        install("p.charlie", "Charlie")
        launch()
        // a new app goes after the apps of its own and earlier letters
        install("p.delta", "Delta", true)
        assertEquals(listOf("Alpha", "Charlie", "Delta", "Terminal Launcher"), labels(recycler))
        remove("p.charlie")
        assertEquals(listOf("Alpha", "Delta", "Terminal Launcher"), labels(recycler))
        @Suppress("UNCHECKED_CAST")
        val alpha = (recycler.adapter as BaseQuickAdapter<Pipe, *>).data[0]
        // Posting AppHiddenEvent on the default EventBus removes the app from the list without any
        // package change.
        EventBus.getDefault().post(AppHiddenEvent(alpha))
        assertEquals(listOf("Delta", "Terminal Launcher"), labels(recycler))
    }

    @Test
    fun buttonsStartThemesWallpaperChooserAndSettings() {
        launch()
        launcher.findViewById<View>(R.id.btn_themes).performClick()
        nextStarted()!!.let {
            // The themes button starts the com.ss.aris.start action with tab extra 2.
            assertEquals("com.ss.aris.start", it.action)
            assertEquals(2, it.getIntExtra("tab", 0))
        }
        launcher.findViewById<View>(R.id.btn_wallpaper).performClick()
        nextStarted()!!.let {
            assertEquals(Intent.ACTION_CHOOSER, it.action)
            // The wallpaper button wraps ACTION_SET_WALLPAPER in a chooser.
            assertEquals(Intent.ACTION_SET_WALLPAPER, it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        }
        launcher.findViewById<View>(R.id.btn_setting).performClick()
        nextStarted()!!.let {
            // The settings button opens this app's own details page.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, it.action)
            assertEquals("package:com.ss.arison", it.dataString)
        }
    }

    @Test
    fun backHidesAnExpandedDrawerAndKeepsTheHomeScreen() {
        launch()
        launcher.expandDrawer()
        settle()
        // Back on an expanded drawer hides the panel fully. A second back press does not finish
        // the launcher.
        launcher.onBackPressed()
        settle()
        assertEquals(PanelState.HIDDEN, panel.panelState)
        launcher.onBackPressed()
        assertFalse(launcher.isFinishing)
    }
}
