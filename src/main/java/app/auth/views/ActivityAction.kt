/*
 * Function object whose integer kind, fixed at construction, picks one UI step to run on the
 * activity passed to invoke. The steps are finishing the auth screen, hiding toolbar actions or
 * the back button, refreshing the cart badge, showing or dismissing the loading dialog, or setting
 * the choose-car toolbar title and action. Each branch force-casts the argument to the activity
 * type it needs, so callers must pass a non-null instance of that type for the kind they built.
 * Several kinds run identical bodies, and every kind returns Unit except 27, which returns null.
 */
package app.auth.views

import android.app.Activity
import android.content.Intent

import com.google.android.material.button.MaterialButton
import com.ixravel.auth.views.AuthActivity
import com.ixravel.base.BaseActivity
import com.ixravel.main.MainActivity
import com.ixravel.main.NavigationActivity

import java.util.Locale

import app.extensions.hide
import app.preferences.AppPreferences
import app.preferences.CartPrefs

import Lc.f_2
import Ic.u_2

class ActivityAction(
    private val kind: Int
) : (Any?) -> Any? {

    /**
     * Builds the kind-27 action whatever source is given.
     */
    constructor(source: u_2) : this(27)
    /**
     * Takes its kind from the second argument.
     */
    constructor(arity: Int, kind: Int) : this(kind)

    /**
     * A null argument throws NullPointerException at the !!, and a wrong activity type throws
     * ClassCastException, before any UI change is made.
     */
    override fun invoke(p: Any?): Any? {
        when (kind) {
        0 -> {
            val t = p!! as AuthActivity
            val intent = Intent()
            // The caller sees a successful result with an empty intent.
            t.setResult(Activity.RESULT_OK, intent)
            t.finish()
        }
        // Finishes without setting a result, so the caller receives the Activity default of
        // RESULT_CANCELED.
        1 -> {
            val t = p!! as AuthActivity
            t.finish()
        }
        2 -> {
            val t = p!! as MainActivity
            t.setToolbarActionsVisible(false)
        }
        3 -> {
            val t = p!! as NavigationActivity
            t.setToolbarActionsVisible(false)
        }
        // Kinds 4 and 5 read the count from AppPreferences, while kinds 19 and 20 use the quantity
        // saved in CartPrefs.
        4 -> {
            val t = p!! as MainActivity
            t.updateCartBadge(AppPreferences.getInstance().cartQuantity)
        }
        5 -> {
            val t = p!! as NavigationActivity
            t.updateCartBadge(AppPreferences.getInstance().cartQuantity)
        }
        // Kinds 6, 11–13, 15–18 and 24 dismiss dialogs; kinds 7, 9, 10, 14, 21–23, 25 and 26 show
        // the loading dialog.
        6 -> {
            val t = p!! as BaseActivity
            t.dismissDialogs()
        }
        7 -> {
            val t = p!! as BaseActivity
            t.showLoadingDialog()
        }
        8 -> {
            val t = p!! as NavigationActivity
            // Reaches the back button through the activity's view binding, so the binding must
            // already be set up when this runs.
            val back: MaterialButton = t.binding.mainToolbar.back
            back.hide()
        }
        9 -> {
            val t = p!! as BaseActivity
            t.showLoadingDialog()
        }
        10 -> {
            val t = p!! as BaseActivity
            t.showLoadingDialog()
        }
        11 -> {
            val t = p!! as BaseActivity
            t.dismissDialogs()
        }
        12 -> {
            val t = p!! as BaseActivity
            t.dismissDialogs()
        }
        13 -> {
            val t = p!! as BaseActivity
            t.dismissDialogs()
        }
        14 -> {
            val t = p!! as BaseActivity
            t.showLoadingDialog()
        }
        15 -> {
            val t = p!! as BaseActivity
            t.dismissDialogs()
        }
        16 -> {
            val t = p!! as BaseActivity
            t.dismissDialogs()
        }
        17 -> {
            val t = p!! as BaseActivity
            t.dismissDialogs()
        }
        18 -> {
            val t = p!! as BaseActivity
            t.dismissDialogs()
        }
        19 -> {
            val t = p!! as MainActivity
            t.updateCartBadge(CartPrefs.getSavedCartQuantity())
        }
        20 -> {
            val t = p!! as NavigationActivity
            t.updateCartBadge(CartPrefs.getSavedCartQuantity())
        }
        21 -> {
            val t = p!! as BaseActivity
            t.showLoadingDialog()
        }
        22 -> {
            val t = p!! as BaseActivity
            t.showLoadingDialog()
        }
        23 -> {
            val t = p!! as BaseActivity
            t.showLoadingDialog()
        }
        24 -> {
            val t = p!! as BaseActivity
            t.dismissDialogs()
        }
        25 -> {
            val t = p!! as BaseActivity
            t.showLoadingDialog()
        }
        26 -> {
            val t = p!! as BaseActivity
            t.showLoadingDialog()
        }
        // Only checks that the argument is a non-null f_2 and returns null instead of reaching the
        // final Unit.
        27 -> {
            p!! as f_2
            return null
        }
        28 -> {
            val t = p!! as MainActivity
            // Falls back to the English text when no translation exists, then upper-cases with the
            // device locale, so a translation "choose car" shows as "CHOOSE CAR".
            val value = AppPreferences.getInstance().translateOrDefault("choose_car", "CHOOSE CAR")
                .uppercase(Locale.getDefault())
            t.setToolbarTitle(value)
            val actionText = AppPreferences.getInstance().translateOrDefault("edit_caps", "EDIT")
            t.setToolbarAction(actionText)
        }
        else -> {
            val t = p!! as NavigationActivity
            val value = AppPreferences.getInstance().translateOrDefault("choose_car", "CHOOSE CAR")
                .uppercase(Locale.getDefault())
            t.setToolbarTitle(value)
            val actionText = AppPreferences.getInstance().translateOrDefault("edit_caps", "EDIT")
            t.setToolbarAction(actionText)
        }
        }
        return Unit
    }
}
