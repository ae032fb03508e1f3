package app.preferences

import android.content.SharedPreferences
import com.ixravel.solosdk.api.models.objects.MenuItem

/** The cart badge count, kept in its own preferences (set by the App) beside the cart itself. */
object CartPrefs {
    /**
     * Must be assigned before any call, or access throws UninitializedPropertyAccessException.
     */
    lateinit var sharedPrefs: SharedPreferences

    /**
     * Stores the summed quantities; an empty cart stores 0, e.g. quantities 2 and 3 store 5.
     */
    fun updateCartItems(items: List<MenuItem>) =
        sharedPrefs.edit().putInt("CartQuantity", items.sumOf { it.attributes.quantity }).apply()

    /**
     * Returns 0 when no count was ever saved.
     */
    fun getSavedCartQuantity() = sharedPrefs.getInt("CartQuantity", 0)
}
