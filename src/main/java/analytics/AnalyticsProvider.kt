/*
 * Contract for logging named analytics events with an optional Bundle, and for reporting itself
 * disabled.
 */
package analytics

import android.os.Bundle

interface AnalyticsProvider {
    fun isDisabled(): Boolean

    fun logEvent(bundle: Bundle?, name: String)
}
