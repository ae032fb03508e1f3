/*
 * Binding for activity_navigation that exposes only the root and the main toolbar found inside it.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import com.ixravel.R

class ActivityNavigationBinding(val root: View) {
    val mainToolbar = MainToolbarBinding(root.findViewById(R.id.main_toolbar))

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityNavigationBinding(inflater.inflate(R.layout.activity_navigation, null))
    }
}
