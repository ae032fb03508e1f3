/*
 * Writes one string to SharedPreferences, saved in the background by apply.
 */
package storage

import android.content.SharedPreferences

object PrefsWriter {
    @JvmStatic
    fun putString(prefs: SharedPreferences, key: String, value: String?) = prefs.edit().putString(key, value).apply()
}
