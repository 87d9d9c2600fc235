package com.ss.arison.a3is

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ss.arison.R

/**
 * Tells how to pick this app as home; a tap closes it. After a first try both steps show, after a
 * retry only the choice.
 */
class SetHomeHintActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = getString(R.string.app_name)
        var text = getString(R.string.default_home_app_message2, name)
        if (intent.getBooleanExtra(EXTRA_SHOW_DIALOG_AFTER, false)) {
            text = getString(R.string.default_home_app_message1, name) + "<br/>" + text
        }
        val view = TextView(this)
        view.text = Html.fromHtml(text)
        view.setPadding(48, 48, 48, 48)
        view.setOnClickListener { finish() }
        setContentView(view)
    }

    companion object {
        private const val EXTRA_SHOW_DIALOG_AFTER = "show_dialog_after"

        fun show(context: Context, shouldShowDlgAfterThat: Boolean) {
            context.startActivity(Intent(context, SetHomeHintActivity::class.java)
                    .putExtra(EXTRA_SHOW_DIALOG_AFTER, shouldShowDlgAfterThat))
        }
    }
}
