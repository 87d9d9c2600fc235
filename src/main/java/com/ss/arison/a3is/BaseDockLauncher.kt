package com.ss.arison.a3is

import android.view.ViewGroup
import com.ss.arison.BaseAppDrawerLauncher
import com.ss.arison.views.BoundaryTextView
import indi.shinado.piping.bridge.ICampaignBridge
import indi.shinado.piping.utils.WebsiteUtil

/**
 * A launcher whose drawer docks below the console.
 */
abstract class BaseDockLauncher : BaseAppDrawerLauncher(), ICampaignBridge {

    /**
     * The campaign's link is its remote value under key: none hides the slot, else a banner opens
     * the link.
     */
    override fun displayCampaign(container: ViewGroup, key: String, tag: String, type: Int,
                                 show: () -> Unit, hide: () -> Unit, clear: () -> Unit) {
        val link = remoteConfig.getString(key)
        if (link.isEmpty()) {
            hide()
            return
        }
        val banner = BoundaryTextView(this, null)
        banner.text = link
        banner.setPadding(24, 24, 24, 24)
        banner.setOnClickListener { WebsiteUtil.start(this, link) }
        container.addView(banner)
        show()
    }
}
