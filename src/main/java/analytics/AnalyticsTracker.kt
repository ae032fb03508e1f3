/*
 * Contract for tracking named events with an optional Bundle, plus a tracking flag.
 */
package analytics

import android.os.Bundle

interface AnalyticsTracker {
    val isTracking: Boolean

    fun trackEvent(bundle: Bundle?, name: String)
}
