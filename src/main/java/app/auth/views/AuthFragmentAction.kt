/*
 * Zero-argument action bound to an AuthFragment. Kind 0 closes the verify-code dialog, clears the
 * saved sign-in username and ends authentication, while any other kind returns the fragment's
 * arguments.
 */
package app.auth.views

import com.ixravel.auth.views.AuthFragment

import app.preferences.AppPreferences

class AuthFragmentAction(
    private val fragment: AuthFragment,
    private val kind: Int
) : () -> Any {

    override fun invoke(): Any = when (kind) {
        0 -> {
            val dialogFragment = fragment.verifyCodeDialog
            // Dismissing with state loss avoids the exception a plain dismiss throws after the
            // fragment state has been saved.
            if (dialogFragment != null && dialogFragment.isVisible && dialogFragment.isAdded) {
                dialogFragment.dismissAllowingStateLoss()
            }
            AppPreferences.getInstance().setSigninUsername("")
            fragment.dismissDialogs()
            fragment.finishAuth()
            Unit
        }
        else -> {
            fragment.arguments ?: throw IllegalStateException("Fragment " + fragment + " has null arguments")
        }
    }
}
