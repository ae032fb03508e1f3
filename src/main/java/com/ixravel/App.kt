/*
 * Sets up process-wide state when the application starts: the preference and cart stores, the API
 * base URL, and an analytics sink that writes events to the Android log.
 */
package com.ixravel

import analytics.AnalyticsHolder
import analytics.AnalyticsProvider
import analytics.AnalyticsTracker
import android.app.Application
import android.os.Bundle
import android.util.Log
import app.preferences.AppPreferences
import app.preferences.CartPrefs
import requests.RequestManager

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Set, with its prefs, before any activity starts, so later callers of
        // AppPreferences.getInstance() find the instance ready.
        AppPreferences.instance = AppPreferences().also { it.prefs = getSharedPreferences("app", MODE_PRIVATE) }
        CartPrefs.sharedPrefs = getSharedPreferences("cart", MODE_PRIVATE)
        RequestManager.baseUrl = getString(R.string.api_base_url)
        // The analytics service is not part of this build: events go to the Android log.
        val log = object : AnalyticsProvider, AnalyticsTracker {
            // isDisabled is fixed at false, so isTracking is always true and every event is
            // logged.
            override val isTracking get() = !isDisabled()

            override fun isDisabled() = false

            override fun logEvent(bundle: Bundle?, name: String) {
                Log.i("Analytics", if (bundle == null) name else "$name $bundle")
            }

            override fun trackEvent(bundle: Bundle?, name: String) = logEvent(bundle, name)
        }
        AnalyticsHolder.provider = log
        AnalyticsHolder.tracker = log
    }
}
