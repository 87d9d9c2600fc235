/*
 * Runs the launcher screen as a console. A line typed in the input field is echoed into a
 * scrolling output list and offered to the input callbacks and any pending doBeforeExecute. It is
 * then run as the pipe whose display name matches it. Pipes write back through display, which
 * appends a line, typed out one character at a time while the typing effect is on. Overlays sit in
 * a separate layer, tracked by pipe id together with their event callbacks.
 */
package com.ss.arison.multiple

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import app.remoteconfig.RemoteConfigHelper
import com.ss.aris.open.console.InputCallback
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.ArisFile
import com.ss.aris.open.console.impl.ITab
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.pipes.PipeManager
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.R
import com.ss.arison.folder.FolderPipe
import com.ss.arison.views.BoundaryTextView
import com.ss.berris.Configurations
import com.ss.berris.IDialog
import com.ss.berris.ads.AdTracker
import com.ss.common.Logger
import indi.shinado.piping.pipes.impl.search.applications.ApplicationPipe
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * The launcher's base: the console (output, input line and overlays) above the drawer panel, and
 * the pipes that the console runs by name.
 */
abstract class BaseThemePreviewLauncher : AppCompatActivity(), AdvanceConsole, IDialog {

    val that: BaseThemePreviewLauncher
        get() = this
    lateinit var configurations: Configurations
    lateinit var adTracker: AdTracker
    lateinit var pipeManager: PipeManager
    val remoteConfig = RemoteConfigHelper()
    val uiHandler = Handler(Looper.getMainLooper())

    private lateinit var scroll: ScrollView
    private lateinit var output: LinearLayout
    private lateinit var overlayLayer: FrameLayout
    /**
     * Maps pipe id to overlay view; a later overlay for the same id replaces the entry, so
     * getOverlayByPipe returns the newest.
     */
    private val overlays = HashMap<Int, View>()
    /**
     * Maps overlay view to the callback given with it; removeOverlay takes the callback out to
     * call onViewClosed once.
     */
    private val overlayEvents = HashMap<View, AdvanceConsole.ViewEventCallback>()
    private val inputCallbacks = ArrayList<InputCallback>()
    /**
     * At most one pending action, run and cleared on the next input line.
     */
    private var beforeExecute: AdvanceConsole.DoBeforeExecute? = null
    /**
     * On at start; read by display and the plain window overlay when they print.
     */
    private var typingEffect = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before anything prints, because print reads the text color from it.
        configurations = Configurations(this)
        adTracker = AdTracker(this)
        setContentView(R.layout.launcher)
        scroll = findViewById(R.id.console_scroll)
        output = findViewById(R.id.console_output)
        overlayLayer = findViewById(R.id.overlay_layer)
        // Any editor action sends the text and clears the field; returning true consumes the
        // action.
        findViewById<EditText>(R.id.console_input).setOnEditorActionListener { v, _, _ ->
            onInput(v.text.toString())
            v.text = ""
            true
        }

        // search tries these in order, so an app label wins over a same-named pipe of a later base
        // pipe. The constructor starts each one, and for ApplicationPipe that loads the apps and
        // registers its package receiver.
        pipeManager = PipeManager(this, this, ApplicationPipe(2), FolderPipe(3), AppDrawerPipe(4), WallpaperPipe(5))
        // Subclass hooks, called after the pipes exist.
        onInitCreate()
        onAppsLoaded()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Each pipe's onDestroy runs here, which unregisters ApplicationPipe's receiver.
        pipeManager.destroy()
    }

    open fun onInitCreate() {
    }

    open fun onAppsLoaded() {
    }

    /**
     * A home screen stays in place: the key is consumed.
     */
    open fun onBackKeyPressed(): Boolean = true

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // super is not called, so the back key never finishes this activity, whatever
        // onBackKeyPressed returns.
        onBackKeyPressed()
    }

    /**
     * True once finish has started or the activity is destroyed.
     */
    fun isShutdown(): Boolean = isFinishing || isDestroyed

    /**
     * Apps (the pipes of ApplicationPipe, id 2) go into folders.
     */
    fun canAddToFolder(pipe: Pipe): Boolean = pipe.id == 2

    fun debugLog(s: String) {
        Logger.d("Launcher", s)
    }

    override fun createDialog(): Dialog = AppCompatDialog(this)

    /**
     * A typed line goes to the input callbacks, then to a pending doBeforeExecute, then runs the
     * pipe of that name.
     */
    private fun onInput(line: String) {
        // The echo is printed without typing, so it is complete before any callback runs.
        print("> $line", false)
        // Iterates a copy, so a callback may add or remove callbacks, itself included, without
        // breaking the loop.
        inputCallbacks.toList().forEach { it.onInput(line) }
        beforeExecute?.let {
            // Cleared before then() runs, so the action runs once, and then() may set a new one
            // for the following line.
            beforeExecute = null
            it.then()
        }
        // Trimmed and compared ignoring case, so "  Camera " runs a pipe named "camera"; with no
        // match nothing runs.
        pipeManager.search(line.trim())?.startExecution()
    }

    private fun print(text: String, typed: Boolean) {
        val view = TextView(this)
        view.setTextColor(configurations.getTextColor(Color.WHITE))
        output.addView(view)
        show(view, text, typed)
        // Posted so the scroll happens after layout, when output.height includes the new line.
        scroll.post { scroll.scrollTo(0, output.height) }
    }

    private fun show(view: TextView, text: String, typed: Boolean) {
        if (typed) typeOut(view, text, 0) else view.text = text
    }

    private fun typeOut(view: TextView, text: String, length: Int) {
        // length starts at 0, so the view is empty at first and gains one character per step.
        view.text = text.substring(0, length)
        // A 5-character text is complete after 5 more posts, about 100 ms at 20 ms each; the steps
        // stop when length reaches text.length.
        if (length < text.length) uiHandler.postDelayed({ typeOut(view, text, length + 1) }, 20)
    }

    override fun display(output: String) {
        // Pipes print here through BasePipe.startExecution.
        print(output, typingEffect)
    }

    override fun displayOverlay(view: View, pipe: Pipe, width: Int, height: Int,
                                overlayEvents: AdvanceConsole.ViewEventCallback): Overlay {
        overlays[pipe.id] = view
        this.overlayEvents[view] = overlayEvents
        // Focus changes of the overlay view are forwarded to its callback.
        view.setOnFocusChangeListener { _, focused -> overlayEvents.onFocusChange(focused) }
        overlayLayer.addView(view, FrameLayout.LayoutParams(width, height, Gravity.TOP))
        // Dismissing goes through removeOverlay, so both maps are cleared and onViewClosed fires.
        return Overlay { removeOverlay(view) }
    }

    override fun getOverlayByPipe(pipe: Pipe): View? = overlays[pipe.id]

    override fun removeOverlay(view: View) {
        overlayLayer.removeView(view)
        // Drops the entry whose value is this view, so getOverlayByPipe stops returning it.
        overlays.values.remove(view)
        // onViewClosed fires only for views added by displayOverlay, and only on the first
        // removal, since the entry is gone afterwards.
        overlayEvents.remove(view)?.onViewClosed()
    }

    override fun displayViewInTerminal(view: View, pipe: Pipe): ITab {
        // Added inline to the output, so it scrolls with the printed lines; close removes it.
        output.addView(view)
        return ITab { output.removeView(view) }
    }

    override fun enableAutoTypingEffect() {
        typingEffect = true
    }

    override fun disableAutoTypingEffect() {
        typingEffect = false
    }

    override fun blindMode() {
        // INVISIBLE keeps the output's space and contents; lines printed meanwhile still append
        // and appear on quitBlind.
        output.visibility = View.INVISIBLE
    }

    override fun quitBlind() {
        output.visibility = View.VISIBLE
    }

    /**
     * A bordered window over the console; a tap dismisses it.
     */
    private fun windowOverlay(content: String, typed: Boolean, callback: AdvanceConsole.WindowEventCallback?): Overlay {
        val view = BoundaryTextView(this, null)
        view.setTextColor(Color.WHITE)
        view.setBackgroundColor(Color.BLACK)
        view.setPadding(24, 24, 24, 24)
        // Dismissing removes the view and then notifies the callback, if there is one.
        val overlay = Overlay {
            overlayLayer.removeView(view)
            callback?.onDismiss()
        }
        view.setOnClickListener { overlay.dismiss() }
        // Full width, centered in the overlay layer.
        overlayLayer.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        show(view, content, typed)
        return overlay
    }

    /**
     * Follows the current typing setting, with no dismiss callback.
     */
    override fun displayStringInWindowOverlay(content: String): Overlay = windowOverlay(content, typingEffect, null)

    override fun displayInstantStringInWindowOverlay(content: String,
                                                     windowEventCallback: AdvanceConsole.WindowEventCallback): Overlay =
            windowOverlay(content, false, windowEventCallback)

    /**
     * Reads the whole file as UTF-8 text; a missing or unreadable file makes readText throw to the
     * caller.
     */
    override fun displayFileInWindowOverlay(file: String): Overlay = displayStringInWindowOverlay(File(file).readText())

    override fun displayFolder(currentDir: File) {
        // Names are sorted, one per line; list() gives null when currentDir is not a readable
        // directory, which prints an empty line.
        display(currentDir.list()?.sorted()?.joinToString("\n") ?: "")
    }

    override fun addInputCallback(callback: InputCallback) {
        inputCallbacks.add(callback)
    }

    override fun removeInputCallback(callback: InputCallback) {
        inputCallbacks.remove(callback)
    }

    override fun execute(files: List<ArisFile>, startIndex: Int) {
        // Shows only the file at startIndex; an index outside files throws.
        displayFileInWindowOverlay(files[startIndex].file.path)
    }

    override fun doBeforeExecute(runnable: AdvanceConsole.DoBeforeExecute) {
        // Replaces any pending action; it runs on the next input line, before the pipe search.
        beforeExecute = runnable
    }
}
