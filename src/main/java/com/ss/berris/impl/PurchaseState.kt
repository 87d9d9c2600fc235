package com.ss.berris.impl

import android.content.Context
import com.ss.common.AppContextHolder

/**
 * Purchases as billing recorded them. Billing is not part of this build, so nothing here writes
 * them: users are unpaid.
 */
object PurchaseState {

    private fun prefs() = AppContextHolder.getInstance().getSharedPreferences("purchases", Context.MODE_PRIVATE)

    fun isPremiumUser(): Boolean = prefs().getBoolean("premium", false)

    fun isAdRemoved(): Boolean = isPremiumUser() || prefs().getBoolean("ad_removed", false)
}
