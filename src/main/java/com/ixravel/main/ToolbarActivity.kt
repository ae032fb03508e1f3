package com.ixravel.main

import androidx.core.view.isVisible
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.preferences.CartPrefs
import com.ixravel.R
import com.ixravel.base.BaseActivity
import databinding.MainToolbarBinding

/** A host of the nav graph under the main toolbar (MainActivity, NavigationActivity). */
abstract class ToolbarActivity : BaseActivity() {
    abstract val toolbar: MainToolbarBinding
    var notificationCount = 0
    val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.host_fragment) as NavHostFragment).navController

    abstract fun updateCartBadge(count: Int)

    /** Refreshes the notification badge, then the cart badge from the saved cart quantity. */
    fun updateCartBadge() {
        // A zero count leaves the notification badge as it was.
        if (notificationCount > 0) toolbar.notificationBadge.run { text = "$notificationCount"; isVisible = true }
        updateCartBadge(CartPrefs.getSavedCartQuantity())
    }

    fun setToolbarActionsVisible(visible: Boolean) {
        toolbar.run { listOf(cartIcon, orderOption, location, search, notification) }.forEach { it.isVisible = visible }
        // Hiding the actions also hides the cart quantity; showing them recomputes both badges.
        if (visible) updateCartBadge() else toolbar.cartQuantity.isVisible = false
    }

    fun setToolbarTitle(title: String) {
        toolbar.title.text = title
    }

    fun setToolbarAction(text: String) {
        toolbar.action.text = text
        toolbar.action.isVisible = true
    }

    /** Each destination starts with its label as title, back unless home, no action and all toolbar actions. */
    fun setUpToolbar() {
        toolbar.cartIcon.setOnClickListener { navController.navigate(R.id.cartFragment) }
        // Overwrites title and action on every destination change, so a screen must set its own
        // after navigating.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            setToolbarTitle(destination.label?.toString().orEmpty())
            // Only the home destination hides the back button.
            toolbar.back.isVisible = destination.id != R.id.homeFragment
            toolbar.action.isVisible = false
            setToolbarActionsVisible(true)
        }
    }
}
