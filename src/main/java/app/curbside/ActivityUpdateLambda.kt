/*
 * Sets the edit-mode toolbar text on whichever host activity the kind names, using translated
 * strings with English fallbacks.
 */
package app.curbside

import app.preferences.AppPreferences
import com.ixravel.main.MainActivity
import com.ixravel.main.NavigationActivity
import java.util.Locale

/** Edit mode's toolbar on MainActivity (kind 0) or NavigationActivity (kind 1): "EDIT CARS" and a "DONE" action. */
class ActivityUpdateLambda(@Suppress("UNUSED_PARAMETER") arity: Int, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p: Any?) {
        // Uppercased with the default locale, whatever case the translation is stored in.
        val title = AppPreferences.getInstance().translateOrDefault("edit_cars", "EDIT CARS").uppercase(Locale.getDefault())
        val action = AppPreferences.getInstance().translateOrDefault("done_caps", "DONE")
        // p must be the activity that matches kind, or the cast throws ClassCastException.
        if (kind == 0) (p as MainActivity).run { setToolbarTitle(title); setToolbarAction(action) }
        else (p as NavigationActivity).run { setToolbarTitle(title); setToolbarAction(action) }
    }
}
