/*
 * Hands out a new native ad that still needs init before use.
 */
package com.ss.common.ads

object NativeAdFactory {

    fun create(): NativeAd? = NativeAd()
}
