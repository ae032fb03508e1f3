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
        val f = fragment
        when (kind) {
            0 -> f.showSelectCarDialog()
            1 -> f.showOtherCarsDialog()
            2 -> {
                val car = CustomerCar(
                    maker = f.maker.orEmpty(), plateNumber = f.plateNumber.orEmpty(), color = f.color.orEmpty(),
                    mobile = f.binding.mobileInput.text.toString()
                )
                (f.activity as BaseActivity?)?.showLoadingDialog()
                RequestManager.getInstance().let { it.enqueue(it.api.addCar(RequestHeaders.getHeaders(), CartItemHelper.getCustomerId(), car), CarCallback(f, -1)) }
            }
            else -> {
                f.cars.firstOrNull { it.id == f.carAdapter?.selectedCarId }?.let { AppPreferences.getInstance().curbsideCar = it }
                f.returnResult()
            }
        }
    }
}
