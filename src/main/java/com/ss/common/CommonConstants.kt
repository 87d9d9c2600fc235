package com.ss.common

import app.remoteconfig.RemoteConfigHelper

object CommonConstants {

    /**
     * Remote config values used until the server gives others.
     */
    val remote_config_defaults: Map<String, Any> = mapOf(
            RemoteConfigHelper.maxDisplayDrawerType + 0 to 3,
            RemoteConfigHelper.maxDisplayDrawerType + 1 to 3,
            RemoteConfigHelper.adIdAppDrawer120 to "app-drawer-feed",
            RemoteConfigHelper.appDrawerAdType to 1)
}
