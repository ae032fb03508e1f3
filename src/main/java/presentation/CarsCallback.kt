/*
 * Stores the car makers from the backend on the presenter: kind 0 fills the main list and any
 * other kind fills the other-makers list. When asked, it closes open dialogs and opens the
 * matching picker.
 */
package presentation

import com.ixravel.base.BaseActivity
import com.ixravel.solosdk.api.models.responses.CarsResponse
import requests.RequestManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Kind 0 fills the presenter's makers list, 1 its other cars; with [showDialog] the matching picker opens. */
class CarsCallback(private val presenter: CurbsidePresenter, private val showDialog: Boolean, private val kind: Int) : Callback<CarsResponse> {
    override fun onResponse(call: Call<CarsResponse>, response: Response<CarsResponse>) {
        val cars = response.body()?.data ?: return presenter.view.showError(RequestManager.errorOf(response))
        if (kind == 0) presenter.carList = cars else presenter.otherCars = cars
        if (!showDialog) return
        (presenter.view.activity as BaseActivity?)?.dismissDialogs()
        // An empty answer still closes the open dialogs but opens no picker.
        if (cars.isEmpty()) return
        if (kind == 0) presenter.view.showSelectCarDialog() else presenter.view.showOtherCarsDialog()
    }

    override fun onFailure(call: Call<CarsResponse>, t: Throwable) = presenter.view.showError(t.message.orEmpty())
}
