/*
 * Tests the banner slot of the app drawer, which each test fills by opening the drawer with
 * open(). Which banner appears, and how often, is read back from Configurations' per-campaign
 * display counts, keyed by RemoteConfigHelper.maxDisplayDrawerType with 0 for the set-home prompt
 * or 1 for the rating prompt. When another home app is installed, the set-home banner shows.
 * Without one, the rating banner shows. Once both counts stand at 3, the feed ad takes the slot. A
 * declined or finished prompt leaves its count at 101.
 */
package com.ss.arison

import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.remoteconfig.RemoteConfigHelper
import com.ss.arison.a3is.SetHomeHintActivity
import com.ss.berris.Configurations
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BannerTest : LauncherTestBase() {

    /**
     * This is a getter rather than a stored value because the launcher does not exist until
     * launch() runs inside each test.
     */
    private val banner get() = launcher.findViewById<ViewGroup>(R.id.drawer_banner)

    /**
     * Returns the display count for drawer campaign id, where 0 is the set-home banner and 1 is
     * the rating banner.
     */
    private fun times(id: Int) = Configurations(launcher).getCampaignDisplayTimes(RemoteConfigHelper.maxDisplayDrawerType + id)

    /**
     * Collapses the panel first so that every call expands the drawer from the same state.
     * settle() plays out each slide, and each call counts as one more display of the banner.
     */
    private fun open() {
        panel.panelState = com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED
        settle()
        launcher.expandDrawer()
        settle()
    }

    private fun click(id: Int) = banner.findViewById<View>(id).performClick()

    private fun text(id: Int) = banner.findViewById<TextView>(id).text.toString()

    /**
     * Another home app makes HOME resolve to the system's choice, not to this one.
     */
    private fun otherHome() = install("com.android.launcher3", "Home", false, Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT)

    @Test
    fun firstOpeningsShowTheSetHomeBannerCountedAndTheSpotlightOnce() {
        otherHome()
        launch()
        val decor = launcher.window.decorView as ViewGroup
        // Records the decor's layer count before the first opening. The spotlight must add exactly
        // one layer and must not add a second one on the next opening.
        val layers = decor.childCount
        open()
        assertEquals(launcher.getString(R.string.yes), text(R.id.btn_positive))
        assertEquals(1, times(0))
        assertEquals(layers + 1, decor.childCount)
        open()
        assertEquals(2, times(0))
        assertEquals(layers + 1, decor.childCount)
    }

    @Test
    fun setHomeNoHidesTheSlotAndRecords100() {
        otherHome()
        launch()
        open()
        click(R.id.btn_negative)
        assertEquals(View.GONE, banner.visibility)
        assertEquals(101, times(0))
    }

    @Test
    fun setHomeYesWithoutHomeSettingsHintsThenGuidesUntilGivenUp() {
        otherHome()
        launch()
        open()
        click(R.id.btn_positive)
        // Nothing starts at once. The hint activity starts only after a delay, which idle(1000)
        // lets run.
        assertNull(nextStarted())
        idle(1000)
        nextStarted()!!.let {
            assertEquals(SetHomeHintActivity::class.java.name, it.component!!.className)
            assertTrue(it.getBooleanExtra("show_dialog_after", false))
        }
        // pause().resume() plays the return from the hint activity. Because the hint was started
        // with show_dialog_after set, the launcher shows its guide dialog on resume.
        controller.pause().resume()
        val guide = ShadowDialog.getLatestDialog()
        assertTrue(guide.isShowing)
        guide.findViewById<View>(R.id.btn_positive).performClick()
        idle(1000)
        // Yes on the guide starts the hint again, this time with show_dialog_after set to false. A
        // fresh dialog still follows on the next resume.
        assertFalse(nextStarted()!!.getBooleanExtra("show_dialog_after", true))
        controller.pause().resume()
        val again = ShadowDialog.getLatestDialog()
        assertNotSame(guide, again)
        // No on the guide gives up. The count becomes 101, and the next resume leaves no dialog
        // showing.
        again.findViewById<View>(R.id.btn_negative).performClick()
        assertEquals(101, times(0))
        controller.pause().resume()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun setHomeYesOpensHomeSettingsAndSucceedsOnReturnAsHome() {
        otherHome()
        // Registers a handler for ACTION_HOME_SETTINGS, so Yes opens that screen instead of the
        // delayed hint.
        addActivity(ComponentName("p.settings", "p.settings.Home"), Settings.ACTION_HOME_SETTINGS, Intent.CATEGORY_DEFAULT)
        launch()
        open()
        click(R.id.btn_positive)
        assertEquals(Settings.ACTION_HOME_SETTINGS, nextStarted()!!.action)
        // Removing the other home activity leaves this launcher as the only home. The next resume
        // therefore records success as 101 and shows no guide dialog.
        shadowOf(app.packageManager).removeActivity(ComponentName("com.android.launcher3", "com.android.launcher3.Main"))
        controller.pause().resume()
        assertEquals(101, times(0))
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun rateUsPerfectOpensTheStoreAndBadSendsFeedback() {
        // No other home app is installed, so the slot shows the rating banner instead of the
        // set-home prompt.
        launch()
        open()
        click(R.id.btn_positive)
        assertEquals("https://play.google.com/store/apps/details?id=com.ss.arison", nextStarted()!!.dataString)
        // The perfect rating empties the slot and puts the rating count at 101.
        assertEquals(0, banner.childCount)
        assertEquals(101, times(1))
        // Clearing the configurations preferences resets the counts, so the rating banner shows
        // again for the negative path.
        app.getSharedPreferences("configurations", 0).edit().clear().commit()
        open()
        click(R.id.btn_negative)
        assertEquals("mailto:feedback@app.example", nextStarted()!!.dataString)
    }

    @Test
    fun pastBothCapsTheFeedAdFillsTheSlot() {
        otherHome()
        launch()
        // Writes 3 under both campaign keys that times() reads, which exhausts both prompts before
        // the drawer opens.
        Configurations(launcher).updateCampaignLastDisplayTime(RemoteConfigHelper.maxDisplayDrawerType + 0, 3)
        Configurations(launcher).updateCampaignLastDisplayTime(RemoteConfigHelper.maxDisplayDrawerType + 1, 3)
        open()
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals("Ad: app-drawer-feed", (banner.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun campaignOpensItsRemoteLinkOrHides() {
        val file = File.createTempFile("remote", ".properties")
        file.writeText("${RemoteConfigHelper.campaignAppDrawer}=https://example.org/c\n")
        // Points RemoteConfigHelper at the temporary properties file. destroy() in the base class
        // clears the property after the test.
        System.setProperty("remoteconfig.file", file.path)
        launch()
        val holder = FrameLayout(launcher)
        var shown = false
        var hidden = false
        // displayCampaign calls its first callback when the key has a link, and it builds a
        // clickable child in the holder that opens that link.
        launcher.displayCampaign(holder, RemoteConfigHelper.campaignAppDrawer, "drawer", 3, { shown = true }, { hidden = true }, {})
        assertTrue(shown)
        holder.getChildAt(0).performClick()
        assertEquals("https://example.org/c", nextStarted()!!.dataString)
        // A key with no value in the file takes the hiding path instead.
        launcher.displayCampaign(holder, "unset", "drawer", 3, {}, { hidden = true }, {})
        assertTrue(hidden)
    }
}
