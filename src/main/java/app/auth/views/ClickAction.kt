/*
 * Serves several GuestFragment buttons with one class, and the constructor's kind fixes which
 * branch each click of an instance takes.
 */
package app.auth.views

import android.view.View
import com.ixravel.auth.views.GuestFragment

/** GuestFragment's buttons: kind 0 back, 1 guest sign-in, any other Google sign-in. */
class ClickAction(private val fragment: GuestFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
            1 -> with(fragment) {
                // Reads name and phone at click time, together with the dial code the country
                // spinner last stored.
                authPresenter.guestSignIn(binding.nameInput.text.toString(), dialCode, binding.phoneInput.text.toString())
            }
            else -> fragment.signInClient?.let { fragment.googleSignInLauncher?.launch(it.signInIntent) }
        }
    }
}
