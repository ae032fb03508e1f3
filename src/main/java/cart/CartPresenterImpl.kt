package cart

import app.preferences.CartPrefs

/**
 * CartPrefs.sharedPrefs must be set before any update; App.onCreate sets it.
 */
class CartPresenterImpl {
    /** Stores the cart quantity the badge shows. */
    fun updateQuantity(quantity: Int) = CartPrefs.sharedPrefs.edit().putInt("CartQuantity", quantity).apply()
}
