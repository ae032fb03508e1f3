package app.auth.views

import com.ixravel.auth.views.GuestFragment

/** After a guest signs in inside MainActivity (kind 0) or NavigationActivity (kind 1): back with the checkout flag. */
class HostActivityAction(private val fragment: GuestFragment, kind: Int) : (Any) -> Unit {
    override fun invoke(host: Any) {
        // Neither host nor kind is used, so both hosts get the same navigation.
        fragment.navigateWithCheckout()
    }
}
