package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixravel.R

/**
 * StartExample prints the texts found under actions as the drawer's contents.
 */
class DrawerHeaderBinding(val root: View) {
    val brandImage: ImageView = root.findViewById(R.id.brand_image)
    val actions: LinearLayout = root.findViewById(R.id.actions)
}
