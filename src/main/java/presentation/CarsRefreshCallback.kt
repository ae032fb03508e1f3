/*
 * Passes the customer's saved cars from a successful response to the curbside view. A missing body
 * or data field, or a network failure, shows an error instead, and the kind argument is ignored.
 */
package presentation

import com.ixravel.solosdk.api.models.responses.CustomerCarsResponse
import requests.RequestManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Hands the customer's cars to the view. */
class CarsRefreshCallback(private val presenter: CurbsidePresenter, @Suppress("UNUSED_PARAMETER") kind: Int) : Callback<CustomerCarsResponse> {
    override fun onResponse(call: Call<CustomerCarsResponse>, response: Response<CustomerCarsResponse>) {
        val cars = response.body()?.data ?: return presenter.view.showError(RequestManager.errorOf(response))
        presenter.view.onCarsLoaded(cars)
    }

    override fun onFailure(call: Call<CustomerCarsResponse>, t: Throwable) = presenter.view.showError(t.message.orEmpty())
}
