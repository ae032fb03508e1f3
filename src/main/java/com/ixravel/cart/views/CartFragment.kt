/*
 * Shows the cart as a single TextView, built once when the view is created from AppPreferences'
 * stored cart items.
 */
package com.ixravel.cart.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.preferences.AppPreferences
import cart.CartPresenterImpl

/** Lists the cart's items with their quantities. */
class CartFragment : Fragment() {
    val cartPresenter = CartPresenterImpl()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        TextView(requireContext()).apply {
            val prefs = AppPreferences.getInstance()
            // Writes one line per item, so quantity 2 and name Latte give "2 x Latte"; an empty
            // cart shows the translated empty message instead.
            text = prefs.getCartMenuItems().joinToString("\n") { "${it.attributes.quantity} x ${it.name}" }
                .ifEmpty { prefs.translateOrDefault("empty_cart", "Your cart is empty") }
            textSize = 18f
            setPadding(24, 24, 24, 24)
        }
}
