/*
 * Hands a web URL or a mail draft to whichever app handles the implicit intent.
 */
package indi.shinado.piping.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object WebsiteUtil {

    fun start(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun sendEmail(context: Context, to: String, subject: String, body: String) {
        // SENDTO with a mailto URI goes only to apps that handle mailto, and the subject and body
        // travel as extras.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$to"))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        context.startActivity(intent)
    }
}
