package com.ixravel

import analytics.AnalyticsHolder
import analytics.AnalyticsProvider
import android.app.Application
import android.os.Bundle
import android.util.Log
import app.preferences.AppPreferences
import app.preferences.CartPrefs

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppPreferences.instance = AppPreferences().also { it.prefs = getSharedPreferences("app", MODE_PRIVATE) }
        CartPrefs.sharedPrefs = getSharedPreferences("cart", MODE_PRIVATE)
        // The analytics service is not part of this build: events go to the Android log.
        AnalyticsHolder.provider = object : AnalyticsProvider {
            override fun isDisabled() = false

            override fun logEvent(bundle: Bundle?, name: String) {
                Log.i("Analytics", if (bundle == null) name else "$name $bundle")
            }
        }
    }
}
