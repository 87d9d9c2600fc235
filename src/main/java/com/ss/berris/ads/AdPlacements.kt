package com.ss.berris.ads

import android.content.Context
import app.remoteconfig.RemoteConfigHelper

object AdPlacements {

    const val APP_DRAWER = 1

    /**
     * The ad unit id of the placement, from remote config; "" for an unknown placement.
     */
    fun adUnitId(context: Context, placement: Int): String {
        return if (placement == APP_DRAWER) RemoteConfigHelper().getString(RemoteConfigHelper.adIdAppDrawer120) else ""
    }
}
