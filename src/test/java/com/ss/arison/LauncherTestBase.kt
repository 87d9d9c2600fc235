/*
 * Provides the shared setup for the launcher tests. install() and remove() change Robolectric's
 * shadow package manager, and launch() builds and resumes DockLauncher. Apps installed before
 * launch() are read at startup, while apps installed later reach a running launcher only through
 * the package broadcast, so later installs pass broadcast=true. Every view helper reads launcher
 * through controller, so it needs launch() to have run in the same test. The looper helpers
 * idle(), settle() and await() run posted and delayed work, which the view assertions depend on.
 */
package com.ss.arison

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.a3is.DockLauncher
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Starts the manifest's launcher with apps installed through ShadowPackageManager.
 */
abstract class LauncherTestBase {

    /**
     * This is lateinit because some tests change packages or system properties before launching.
     * destroy() checks that the field was initialized.
     */
    lateinit var controller: ActivityController<DockLauncher>
    val launcher: DockLauncher get() = controller.get()
    val app get() = RuntimeEnvironment.getApplication()

    fun launch(): DockLauncher {
        // setup() runs create, start, resume and makes the window visible, so views are laid out
        // on return.
        controller = Robolectric.buildActivity(DockLauncher::class.java).setup()
        return launcher
    }

    @After
    fun destroy() {
        // Tears down only an activity that was actually launched. It also clears remoteconfig.file
        // so that one test's config file does not reach the next test.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        System.clearProperty("remoteconfig.file")
    }

    /**
     * categories defaults to LAUNCHER, which makes the app a drawer entry. otherHome passes HOME
     * and DEFAULT instead. The label is set on both the application and its Main activity.
     */
    fun install(pkg: String, label: String, broadcast: Boolean = false,
                vararg categories: String = arrayOf(Intent.CATEGORY_LAUNCHER)) {
        val pi = PackageInfo()
        pi.packageName = pkg
        pi.applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        shadowOf(app.packageManager).installPackage(pi)
        addActivity(ComponentName(pkg, "$pkg.Main"), Intent.ACTION_MAIN, *categories).nonLocalizedLabel = label
        if (broadcast) app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$pkg")))
        idle()
    }

    /**
     * Adds the component only if it is absent and attaches a filter for the action and categories.
     * It returns the ActivityInfo so the caller can set the label.
     */
    fun addActivity(component: ComponentName, action: String, vararg categories: String): ActivityInfo {
        val spm = shadowOf(app.packageManager)
        val info = spm.addActivityIfNotPresent(component)
        spm.addIntentFilterForActivity(component, IntentFilter(action).apply { categories.forEach { addCategory(it) } })
        return info
    }

    fun remove(pkg: String) {
        shadowOf(app.packageManager).removePackage(pkg)
        // Removal always broadcasts, because a running launcher learns of it only through
        // PACKAGE_REMOVED.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:$pkg")))
        idle()
    }

    /**
     * With 0 it runs everything already due. A positive ms advances the clock so delayed posts
     * fire.
     */
    fun idle(ms: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    fun type(line: String) {
        val input = launcher.findViewById<EditText>(R.id.console_input)
        input.setText(line)
        // IME_ACTION_GO submits the line the same way the keyboard's action key does.
        input.onEditorAction(EditorInfo.IME_ACTION_GO)
        idle()
    }

    val panel: SlidingUpPanelLayout get() = launcher.findViewById(R.id.slidingUpPanel)

    /**
     * Lets the panel's scroller run until it settles.
     */
    fun settle() {
        // 100 frames of 16 ms cover about 1.6 seconds. computeScroll is called by hand on each
        // frame so the panel's scroller steps forward.
        repeat(100) {
            idle(16)
            panel.computeScroll()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun labels(list: RecyclerView) = (list.adapter as BaseQuickAdapter<Pipe, *>).data.map { it.displayName }

    /**
     * Real sleeps let background threads finish, and idle() then delivers their posts. After 300
     * rounds, about three seconds, the condition is checked one last time.
     */
    fun await(condition: () -> Boolean): Boolean {
        repeat(300) {
            if (condition()) return true
            Thread.sleep(10)
            idle()
        }
        return condition()
    }

    /**
     * Pops the next started intent, or returns null if there is none. Each call consumes one
     * intent, so a test reads starts in order.
     */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity
}
