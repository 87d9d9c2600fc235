package indi.shinado.piping.bridge

import android.view.ViewGroup

interface ICampaignBridge {

    /**
     * Shows the campaign configured under key in container, calling show or hide as it does.
     */
    fun displayCampaign(container: ViewGroup, key: String, tag: String, type: Int,
                        show: () -> Unit, hide: () -> Unit, clear: () -> Unit)
}
