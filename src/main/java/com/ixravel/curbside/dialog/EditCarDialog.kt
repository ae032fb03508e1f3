/*
 * Builds an alert dialog titled with the car's maker, with two text fields pre-filled from car. On
 * the positive button, save copies car with the typed plate and colour and enqueues an update
 * request. The parent CurbsideFragment and position go to CarCallback, which handles the response.
 */
package com.ixravel.curbside.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.preferences.AppPreferences
import cart.CartItemHelper
import com.ixravel.base.BaseActivity
import com.ixravel.curbside.CurbsideFragment
import com.ixravel.solosdk.api.models.objects.curbside.CustomerCar
import network.RequestHeaders
import presentation.CarCallback
import requests.RequestManager

/** Edits a car's plate and colour and saves it through the backend; the curbside screen gets the saved car. */
class EditCarDialog : DialogFragment() {
    /**
     * car and position must be set before the dialog is shown: onCreateDialog reads car for the
     * title and field texts, and save passes position on to CarCallback.
     */
    var car = CustomerCar()
    var position = 0
    lateinit var plateInput: EditText
    lateinit var colorInput: EditText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        val prefs = AppPreferences.getInstance()
        plateInput = EditText(ctx).apply { hint = prefs.translateOrDefault("plate_number", "Plate Number"); setText(car.plateNumber) }
        colorInput = EditText(ctx).apply { hint = prefs.translateOrDefault("color", "Color"); setText(car.color) }
        return AlertDialog.Builder(ctx).setTitle(car.maker)
            .setView(LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; addView(plateInput); addView(colorInput) })
            .setPositiveButton(prefs.translateOrDefault("save_caps", "SAVE")) { _, _ -> save() }
            .create()
    }

    private fun save() {
        // requireParentFragment throws when there is no parent fragment, and the cast throws for
        // any other parent, so the dialog must be shown from CurbsideFragment's child fragment
        // manager.
        val curbside = requireParentFragment() as CurbsideFragment
        // copy keeps id, maker and mobile and takes only plate and colour from the fields; car
        // itself is not modified, so car.id in the request below is the same id.
        val edited = car.copy(plateNumber = plateInput.text.toString(), color = colorInput.text.toString())
        (curbside.activity as BaseActivity?)?.showLoadingDialog()
        // The update goes to updateCar with the common headers, the customer id from
        // CartItemHelper and the unchanged car id, and the loading dialog is shown first.
        RequestManager.getInstance().let { it.enqueue(it.api.updateCar(RequestHeaders.getHeaders(), CartItemHelper.getCustomerId(), car.id, edited), CarCallback(curbside, position)) }
    }
}
