/*
 * Sends the app's Retrofit calls through RequestManager to the BackendStub server that
 * BackendRunning starts for each test, and checks the answers. send() enqueues a call and idles
 * the main looper, where answers arrive, until onResponse has fired. A failure from onFailure is
 * rethrown while the looper runs. The tests cover the car maker lists, guest sign-in with a code
 * taken from the server's outbox, password sign-in followed by adding, editing and listing cars,
 * and social sign-in for an unknown and a known email.
 */
package requests

import android.os.Looper.getMainLooper
import com.ixravel.solosdk.api.models.objects.curbside.CustomerCar
import network.RequestHeaders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import utils.CustomerSession

@RunWith(RobolectricTestRunner::class)
class RequestManagerTest : BackendRunning() {
    /**
     * These are getters, not stored values, so every use reads them again; calls made after
     * CustomerSession.signIn get freshly built headers.
     */
    private val api get() = RequestManager.getInstance().api
    private val headers get() = RequestHeaders.getHeaders()

    /** The answer, as the main looper gets it. */
    private fun <T> send(call: Call<T>): Response<T> {
        var answer: Response<T>? = null
        RequestManager.getInstance().enqueue(call, object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) { answer = response }
            // Rethrowing makes a failed call end the test with its own exception rather than with
            // "no answer".
            override fun onFailure(call: Call<T>, t: Throwable) = throw t
        })
        // 500 rounds, each an idle and a 10 ms sleep, give the server thread about five seconds
        // before the test gives up.
        repeat(500) {
            shadowOf(getMainLooper()).idle()
            answer?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no answer")
    }

    @Test
    fun makerListsComeFromTheDataFile() {
        // Toyota and Mazda must be the first entries of the two maker lists the server reads from
        // cars.json.
        assertEquals("Toyota", send(api.getCarList(headers)).body()!!.data[0].name)
        assertEquals("Mazda", send(api.getOtherCars(headers)).body()!!.data[0].name)
    }

    @Test
    fun guestSignInCodeFromOutboxSignsInAndWrongCodeIsRefused() {
        // No country code is added here, so the outbox key is the mobile exactly as sent.
        val id = send(api.guestSignIn(headers, mapOf("name" to "Sam", "mobile" to "0551234567"))).body()!!.customerId
        val code = stub.outbox["0551234567"]!!
        // The code is all digits, so prefixing "x" can never match it. The server answers 422 with
        // error "Wrong code", which errorOf must read back.
        val refused = send(api.verifyCode(headers, mapOf("customer_id" to id, "code" to "x$code")))
        assertEquals(422, refused.code())
        assertEquals("Wrong code", RequestManager.errorOf(refused))
        // The right code still works after the refusal, because the server drops a pending code
        // only on a successful verify.
        val auth = send(api.verifyCode(headers, mapOf("customer_id" to id, "code" to code))).body()!!
        assertEquals("Sam", auth.customer!!.attributes.firstName)
        assertTrue(auth.token!!.isNotEmpty())
    }

    @Test
    fun signedInCustomerAddsUpdatesAndListsCars() {
        // The customer is seeded with a password and no code step, so sign-in by email returns a
        // token at once.
        stub.addCustomer("Sam", "Lee", "sam@x.com", "0551234567", "pw")
        val auth = send(api.signIn(headers, mapOf("username" to "sam@x.com", "password" to "pw"))).body()!!
        // The car routes answer 401 unless the Authorization token belongs to that customer, and
        // the headers are expected to take the token from the session.
        CustomerSession.getInstance().signIn(auth.customer!!, auth.token!!)
        val id = auth.customer!!.id
        val added = send(api.addCar(headers, id, CustomerCar(maker = "Kia", plateNumber = "ABC 1"))).body()!!.data
        val red = send(api.updateCar(headers, id, added.id, added.copy(color = "Red"))).body()!!.data
        // The server replaces the car at its id in the list, so the list must hold only the red
        // version, not the original as well.
        assertEquals(listOf(red), send(api.getCustomerCars(headers, id)).body()!!.data)
    }

    @Test
    fun socialSignInOfNewEmailAsksForSignUpAndKnownEmailSignsIn() {
        // An empty contact_number makes an unknown email ask for sign-up instead of creating a
        // customer.
        val google = mapOf<String, Any>("first_name" to "Ann", "last_name" to "Lee", "email" to "ann@x.com", "contact_number" to "")
        assertTrue(send(api.socialSignIn(headers, google)).body()!!.signUpRequired)
        stub.addCustomer("Ann", "Lee", "ann@x.com", "0550000000", "pw")
        // Once the email is known, the same request signs in and returns the seeded mobile.
        assertEquals("0550000000", send(api.socialSignIn(headers, google)).body()!!.customer!!.attributes.mobile)
    }
}
