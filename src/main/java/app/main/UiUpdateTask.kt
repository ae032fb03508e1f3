/*
 * Runnable that applies one UI change when run: a cart badge count, a side sheet state, a cart
 * quantity, a font failure code or an orders row refresh. The kind code picks both the change and
 * the type that target is cast to, so a target that does not match its kind makes run throw
 * ClassCastException. value carries the count, state, reason code or row position.
 */
package app.main

import ui.BadgeAnimator
import android.view.View
import androidx.core.content.res.ResourcesCompat
import app.util.AppUtils
import com.google.android.material.sidesheet.SideSheetBehavior
import com.ixravel.cart.views.CartFragment
import com.ixravel.history.views.OrdersFragment
import com.ixravel.main.MainActivity
import com.ixravel.main.NavigationActivity

class UiUpdateTask:Runnable {
    val target: Any
    val value: Int
    val kind: Int
    /**
     * Shortcut for the NavigationActivity badge update, with kind fixed at 1.
     */
    constructor(value: Int, target: NavigationActivity){
        this.kind = 1
        this.target = target
        this.value = value
    }
    constructor(target: Any, value: Int, kind: Int){
        this.kind = kind
        this.target = target
        this.value = value
    }
    override fun run() {
        when(this.kind){
            // Kind 0 hides the MainActivity badge at zero. Otherwise it shows the formatted count
            // only while the cart icon is visible, and any exception is logged and swallowed.
            0 -> {
                val activity = target as MainActivity
                try {
                    if(value == 0) activity.binding.mainToolbar.cartQuantity.visibility = View.GONE
                    else {
                        if(activity.binding.mainToolbar.cartIcon.visibility == View.VISIBLE){
                            activity.binding.mainToolbar.cartQuantity.text = AppUtils.formatNumber(value.toString())
                            activity.binding.mainToolbar.cartQuantity.visibility = View.VISIBLE

                        }
                    }
                } catch (e:Exception){
                    e.printStackTrace()
                }
            }
            // Kind 1 does the same for NavigationActivity but animates through BadgeAnimator. It
            // has no try block, so exceptions reach the caller of run.
            1 -> {
                val activity = target as NavigationActivity
                 if(value == 0)
                     BadgeAnimator.hide(activity.binding.mainToolbar.cartQuantity)
                 else if(activity.binding.mainToolbar.cartIcon.visibility == View.VISIBLE) {
                     activity.binding.mainToolbar.cartQuantity.text =
                         AppUtils.formatNumber(value.toString())
                     BadgeAnimator.show(activity.binding.mainToolbar.cartQuantity)

                 }
            }
            2 -> {
                val behavior = target as SideSheetBehavior<*>
                // Before layout or after release (no view yet) the state is only recorded;
                // otherwise the sheet settles to it.
                behavior.state = value
            }
            3 -> {
                val cartFragment = target as CartFragment
                // Kind 3 hands value to the cart presenter as the new quantity.
                cartFragment.cartPresenter.updateQuantity(value);
            }

            4 -> {
                val callback = target as ResourcesCompat.FontCallback
                // Kind 4 reports value to the callback as the font failure reason.
                callback.onFontRetrievalFailed(value)
            }

            else -> {
                // Any other kind, negative included, is treated as an orders row refresh with
                // value as the adapter position. A null adapter throws NullPointerException.
                val ordersFragment = target as OrdersFragment;
                ordersFragment.adapter!!.notifyItemChanged(value)

            }
        }
    }
}
