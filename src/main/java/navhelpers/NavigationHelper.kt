/*
 * Wraps a fragment's NavController so callers can pop back one destination.
 */
package navhelpers

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/** A fragment's NavController, seen as the way back. */
class NavigationHelper(private val controller: NavController) {
    /**
     * Returns false when the back stack had nothing to pop.
     */
    fun navigateBack() = controller.popBackStack()

    companion object {
        @JvmStatic
        fun findController(fragment: Fragment) = NavigationHelper(NavHostFragment.findNavController(fragment))
    }
}
