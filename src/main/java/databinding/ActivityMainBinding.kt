/*
 * Hand-written binding for activity_main: the root DrawerLayout, also exposed as drawerLayout,
 * plus the toolbar and drawer header wrappers found by id.
 */
package databinding

import android.view.LayoutInflater
import androidx.drawerlayout.widget.DrawerLayout
import com.ixravel.R

class ActivityMainBinding(val root: DrawerLayout) {
    val drawerLayout = root
    val mainToolbar = MainToolbarBinding(root.findViewById(R.id.main_toolbar))
    val drawerHeader = DrawerHeaderBinding(root.findViewById(R.id.drawer_header))

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null) as DrawerLayout)
    }
}
