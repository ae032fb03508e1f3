/*
 * Keeps one signed-in customer and token for the whole process. A non-null token is what counts as
 * logged in, and signIn sets both together.
 */
package utils

import com.ixravel.solosdk.api.models.objects.Customer

/** The signed-in customer, held for the app's run. */
class CustomerSession private constructor() {
    var customer = Customer()
    var token: String? = null

    fun isLoggedIn() = token != null

    fun signIn(customer: Customer, token: String) {
        this.customer = customer
        this.token = token
    }

    companion object {
        private val instance = CustomerSession()

        @JvmStatic
        fun getInstance() = instance
    }
}
