package app.curbside

import android.view.View
import app.auth.views.ActivityAction
import com.ixravel.curbside.CurbsideFragment
import com.ixravel.main.MainActivity
import com.ixravel.main.NavigationActivity

/**
 * On MainActivity (kind 0) or NavigationActivity (kind 1): with cars, the toolbar shows "CHOOSE CAR" and an
 * "EDIT" action that toggles the car list; without, the action is hidden.
 */
class EditToggleLambda(private val visible: Boolean, private val fragment: CurbsideFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p: Any?) {
        val action = if (kind == 0) (p as MainActivity).binding.mainToolbar.action else (p as NavigationActivity).binding.mainToolbar.action
        // 28 + kind gives ActivityAction kind 28 for MainActivity and 29 for NavigationActivity.
        if (visible) ActivityAction(1, 28 + kind).invoke(p) else action.visibility = View.GONE
        // The listener is set even when the action is hidden, so it already works if the action is
        // shown later.
        action.setOnClickListener { fragment.toggleCarList() }
    }
}
