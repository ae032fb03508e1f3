/*
 * Serves several curbside buttons. Adding a car sends fragment state to addCar with a CarCallback,
 * and confirming saves the selected car before returning.
 */
package app.curbside

import android.view.View
import app.preferences.AppPreferences
import cart.CartItemHelper
import com.ixravel.base.BaseActivity
import com.ixravel.curbside.CurbsideFragment
import com.ixravel.solosdk.api.models.objects.curbside.CustomerCar
import network.RequestHeaders
import presentation.CarCallback
import requests.RequestManager

/** The curbside buttons: 0 makers picker, 1 other makers picker, 2 add the car, 3 confirm the selected car. */
class CurbsideClickListener(private val fragment: CurbsideFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> fragment.showSelectCarDialog()
            1 -> fragment.showOtherCarsDialog()
            2 -> {
                // An unset maker, plate or color becomes an empty string.
                val car = CustomerCar(
                    maker = fragment.maker.orEmpty(), plateNumber = fragment.plateNumber.orEmpty(), color = fragment.color.orEmpty(),
                    mobile = fragment.binding.mobileInput.text.toString()
                )
                (fragment.activity as BaseActivity?)?.showLoadingDialog()
                // The request is enqueued, not executed, and carries the shared headers and the
                // signed-in customer's id.
                RequestManager.getInstance().let { it.enqueue(it.api.addCar(RequestHeaders.getHeaders(), CartItemHelper.getCustomerId(), car), CarCallback(fragment, -1)) }
            }
            else -> {
                // When no car matches, or there is no adapter, the saved car is left as it is, and
                // the result is still returned.
                fragment.cars.firstOrNull { it.id == fragment.carAdapter?.selectedCarId }?.let { AppPreferences.getInstance().curbsideCar = it }
                fragment.returnResult()
            }
        }
    }
}
