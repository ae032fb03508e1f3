package actions

import android.content.Intent
import com.ixravel.auth.views.AuthActivity
import com.ixravel.auth.views.GuestFragment

/** Opens the sign-up (AuthActivity) for a social account the backend does not know yet. */
class SignUpAction(
    private val fragment: GuestFragment,
    private val customerId: String,
    private val email: String,
    private val password: String,
    kind: Int
) : () -> Unit {
    /**
     * Runs as a plain callback. The sign-up screen gets the customer id, email and password as
     * intent extras, with sign_in and guest both false.
     */
    override fun invoke() {
        // Building the Intent needs a Context. A detached fragment has none, so the call quietly
        // does nothing.
        val activity = fragment.activity ?: return
        // A null launcher also skips the launch without any error.
        fragment.activityLauncher?.launch(
            Intent(activity, AuthActivity::class.java).putExtra("sign_in", false).putExtra("guest", false)
                .putExtra("customer_id", customerId).putExtra("email", email).putExtra("password", password)
        )
    }
}
