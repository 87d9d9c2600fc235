package indi.shinado.piping.abstraction

import android.content.Context
import android.content.Intent

object TerminalHelper {

    fun go(context: Context, tab: Int, flags: Int) {
        go(context, null, tab, null, flags)
    }

    /**
     * Starts the given intent or, with none, the themes: the activities answering
     * "com.ss.aris.start". Tab, key and flags travel as extras.
     */
    fun go(context: Context, key: String?, tab: Int, intent: Intent?, flags: Int) {
        val target = intent ?: Intent("com.ss.aris.start")
        target.putExtra("tab", tab).putExtra("key", key).putExtra("flags", flags)
        context.startActivity(target)
    }
}
