package prefs

import android.content.SharedPreferences

object BoolPrefsWriter {
    @JvmStatic
    fun putBoolean(prefs: SharedPreferences, key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /** (a - b) * t + c: with (to, from, ratio, from) it is the linear blend from -> to. */
    @JvmStatic
    fun lerp(a: Float, b: Float, t: Float, c: Float) = (a - b) * t + c
}
