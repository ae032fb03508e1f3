/*
 * Wraps GuestFragment's single navigation argument, which it reads from the arguments Bundle.
 */
package app.auth.views

import android.os.Bundle
import androidx.navigation.NavArgs

/** GuestFragment's navigation arguments. */
class GuestViewModel(val checkout: Boolean) : NavArgs {
    companion object {
        /**
         * A Bundle without "checkout" yields false.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = GuestViewModel(bundle.getBoolean("checkout"))
    }
}
