/*
 * Reads the curbside flag from navigation arguments; a missing "curbside" key gives false.
 */
package presentation

import android.os.Bundle
import androidx.navigation.NavArgs

/** The curbside screen's navigation arguments. */
class CurbsideViewModel(val curbside: Boolean) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = CurbsideViewModel(bundle.getBoolean("curbside"))
    }
}
