package analytics

/** Where the program plugs in its analytics; unset parts log nothing. */
object AnalyticsHolder {
    /**
     * Null means events are dropped. Callers check for null before logging, as
     * AppPreferences.addToCart does.
     */
    var provider: AnalyticsProvider? = null
    var tracker: AnalyticsTracker? = null
}
