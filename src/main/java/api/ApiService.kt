/*
 * Declares the backend's car and authentication endpoints for Retrofit, which generates the
 * implementation. Each method returns an unstarted Call that the caller must enqueue or execute,
 * as CurbsideClickListener does through RequestManager. No headers are fixed here: each call takes
 * a whole header map, and customer or car ids fill the path segments.
 */
package api

import com.ixravel.solosdk.api.models.objects.curbside.CustomerCar
import com.ixravel.solosdk.api.models.responses.AuthResponse
import com.ixravel.solosdk.api.models.responses.CarsResponse
import com.ixravel.solosdk.api.models.responses.CustomerCarResponse
import com.ixravel.solosdk.api.models.responses.CustomerCarsResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ApiService {
    @GET("cars/makers")
    fun getCarList(@HeaderMap headers: Map<String, String>): Call<CarsResponse>

    @GET("cars/others")
    fun getOtherCars(@HeaderMap headers: Map<String, String>): Call<CarsResponse>

    @GET("customers/{customerId}/cars")
    fun getCustomerCars(@HeaderMap headers: Map<String, String>, @Path("customerId") customerId: String): Call<CustomerCarsResponse>

    @POST("customers/{customerId}/cars")
    fun addCar(@HeaderMap headers: Map<String, String>, @Path("customerId") customerId: String, @Body car: CustomerCar): Call<CustomerCarResponse>

    /**
     * Both ids fill the path, so the car is addressed under its owning customer, and the body
     * carries the new values.
     */
    @PUT("customers/{customerId}/cars/{carId}")
    fun updateCar(
        @HeaderMap headers: Map<String, String>, @Path("customerId") customerId: String,
        @Path("carId") carId: String, @Body car: CustomerCar
    ): Call<CustomerCarResponse>

    @POST("auth/guest")
    fun guestSignIn(@HeaderMap headers: Map<String, String>, @Body body: Map<String, String>): Call<AuthResponse>

    @POST("auth/social")
    fun socialSignIn(@HeaderMap headers: Map<String, String>, @Body body: Map<String, @JvmSuppressWildcards Any>): Call<AuthResponse>

    @POST("auth/sign-in")
    fun signIn(@HeaderMap headers: Map<String, String>, @Body body: Map<String, String>): Call<AuthResponse>

    @POST("auth/verify")
    fun verifyCode(@HeaderMap headers: Map<String, String>, @Body body: Map<String, String>): Call<AuthResponse>
}
