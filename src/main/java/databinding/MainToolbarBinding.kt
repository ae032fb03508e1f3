/*
 * Resolves the main toolbar's buttons, title and badge views by id. ToolbarActivity, MainActivity
 * and NavigationActivity reach the toolbar through this class, and it holds no state beyond these
 * view references.
 */
package databinding

import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.ixravel.R

class MainToolbarBinding(val root: View) {
    val menu: MaterialButton = root.findViewById(R.id.menu)
    val back: MaterialButton = root.findViewById(R.id.back)
    val title: TextView = root.findViewById(R.id.title)
    val action: MaterialButton = root.findViewById(R.id.action)
    val cartIcon: MaterialButton = root.findViewById(R.id.cart_icon)
    /**
     * ToolbarActivity hides this view when the toolbar actions are hidden.
     */
    val cartQuantity: TextView = root.findViewById(R.id.cart_quantity)
    val orderOption: MaterialButton = root.findViewById(R.id.order_option)
    val location: MaterialButton = root.findViewById(R.id.location)
    val search: MaterialButton = root.findViewById(R.id.search)
    val notification: MaterialButton = root.findViewById(R.id.notification)
    /**
     * ToolbarActivity fills this badge with notificationCount and shows it only when that count is
     * above zero.
     */
    val notificationBadge: TextView = root.findViewById(R.id.notification_badge)
}
