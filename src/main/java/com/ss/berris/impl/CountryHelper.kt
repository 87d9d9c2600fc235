package com.ss.berris.impl

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

object CountryHelper {

    /**
     * The network's country, else the SIM's, else the locale's, upper case.
     */
    fun getCountryCode(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val code = listOf(tm?.networkCountryIso, tm?.simCountryIso, Locale.getDefault().country)
                .firstOrNull { !it.isNullOrEmpty() } ?: ""
        return code.uppercase(Locale.US)
    }
}
