/*
 * Turns the answer to a car add or update request into a call on the curbside view: the returned
 * car on success, or an error message taken from the response or the failure.
 */
package presentation

import com.ixravel.curbside.CurbsideFragment
import com.ixravel.solosdk.api.models.responses.CustomerCarResponse
import requests.RequestManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** An added car (position -1) or the updated car at [position] goes back to the view. */
class CarCallback(private val view: CurbsideFragment, private val position: Int) : Callback<CustomerCarResponse> {
    override fun onResponse(call: Call<CustomerCarResponse>, response: Response<CustomerCarResponse>) {
        // A missing body or data field counts as a refusal, so the server's error text is shown
        // instead.
        val car = response.body()?.data ?: return view.showError(RequestManager.errorOf(response))
        if (position < 0) view.onCarAdded(car) else view.onCarUpdated(car, position)
    }

    override fun onFailure(call: Call<CustomerCarResponse>, t: Throwable) = view.showError(t.message.orEmpty())
}
