/*
 * Base activity that tracks one loading dialog and one alert dialog, with keyboard, animation and
 * analytics helpers for its screens.
 */
package com.ixravel.base

import android.app.Dialog
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import analytics.AnalyticsHolder
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

open class BaseActivity : AppCompatActivity() {
    var loadingDialog: Dialog? = null
    var alertDialog: Dialog? = null

    fun dismissDialogs() {
        loadingDialog?.dismiss()
        alertDialog?.dismiss()
        // Clearing the fields lets showLoadingDialog create a fresh dialog next time.
        loadingDialog = null
        alertDialog = null
    }

    fun showLoadingDialog() {
        // A loading dialog that is already showing is kept, so repeated calls never stack a second
        // one.
        if (loadingDialog?.isShowing == true) return
        loadingDialog = AlertDialog.Builder(this).setView(ProgressBar(this)).setCancelable(false).show()
    }

    fun showAlertDialog(title: String, message: String) {
        alertDialog = AlertDialog.Builder(this).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    fun hideKeyboard() {
        // Falls back to the window's decor view when nothing has focus.
        val token = (currentFocus ?: window.decorView).windowToken
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
    }

    fun animateSpringView(technique: Techniques, delay: Long, view: View) {
        YoYo.with(technique).delay(delay).playOn(view)
    }

    /** Logs the event with its attributes, label and value through the app's analytics provider. */
    fun logEventAttributesMetric(name: String, attributes: HashMap<*, *>?, label: String, value: Double) {
        val bundle = bundleOf("label" to label, "value" to value)
        // Keys and values go in as strings, so 3 becomes "3" and a null value becomes "null"; an
        // attribute named label or value overwrites those entries.
        attributes?.forEach { (k, v) -> bundle.putString(k.toString(), v.toString()) }
        // Nothing is logged when no provider is set or when the provider reports itself disabled.
        AnalyticsHolder.provider?.takeIf { !it.isDisabled() }?.logEvent(bundle, name)
    }
}
