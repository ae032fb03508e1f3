package prefs

import android.content.SharedPreferences

/**
 * Example for lerp: (10, 2, 0.5, 2) gives 8 × 0.5 + 2 = 6.
 */
object BoolPrefsWriter {
    /**
     * apply writes asynchronously and reports no failure.
     */
    @JvmStatic
    fun putBoolean(prefs: SharedPreferences, key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /** (end - start) * fraction + base: with (to, from, ratio, from) it is the linear blend from -> to. */
    @JvmStatic
    fun lerp(end: Float, start: Float, fraction: Float, base: Float) = (end - start) * fraction + base
}
