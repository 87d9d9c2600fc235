/*
 * Wraps one ad unit of the ad network. init stores the unit id, and load asks the network for an
 * ad and reports the result to the listener. createView renders the ad with a click handler. init
 * must come before load and createView, since both use the stored id.
 */
package com.ss.common.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import adnetwork.AdNetwork

/**
 * A native ad of the ad network, loaded for one ad unit.
 */
class NativeAd {

    interface AdListener {
        fun onError(ad: NativeAd?, message: String?)
        fun onLoaded(ad: NativeAd?)
    }

    private var adUnitId = ""
    private var listener: AdListener? = null

    fun init(context: Context, adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun setListener(listener: AdListener) {
        this.listener = listener
    }

    /**
     * Results reach whichever listener is set when they arrive; with none set, they are dropped.
     */
    fun load() {
        AdNetwork.loadNative(adUnitId, object : AdNetwork.Listener {
            override fun onLoaded(adUnitId: String) {
                listener?.onLoaded(this@NativeAd)
            }

            override fun onError(message: String) {
                listener?.onError(this@NativeAd, message)
            }
        })
    }

    /**
     * The ad's view for parent; type is the remote app_drawer_ad_type.
     */
    fun createView(context: Context, parent: ViewGroup, type: Int, onClick: () -> Unit): View {
        val view = AdNetwork.render(context, adUnitId)
        // This handler replaces any click listener the rendered view had.
        view.setOnClickListener { onClick() }
        return view
    }

    fun destroy() {
        // Results of a load still pending are dropped after this.
        listener = null
    }
}
