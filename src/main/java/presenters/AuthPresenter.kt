/*
 * Drives the sign-in screens. Guest, password, social and code-verification sign-ins each build a
 * request and send it through one shared callback. That callback routes the answer to sign-up, to
 * verification, or to a completed sign-in. A completed sign-in stores the customer and token in
 * CustomerSession before telling the view. Refusals go to an error handler that each caller
 * chooses.
 */
package presenters

import app.preferences.AppPreferences
import com.ixravel.solosdk.api.models.responses.AuthResponse
import network.RequestHeaders
import requests.RequestManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import utils.CustomerSession

/** Sign-in logic of the auth screens: checks the input and calls the backend, answering through [view]. */
class AuthPresenter(private val view: AuthView) {
    /** Google server client id; when set, the code dialogs start AuthBackgroundTask with it. */
    var clientId = ""

    fun start() {
        view.setupFonts()
        view.setupTranslations()
        view.setupViews()
    }

    fun guestSignIn(name: String, dialCode: String, phone: String) {
        val prefs = AppPreferences.getInstance()
        // Both fields are checked before returning, so each error is shown or cleared with empty
        // text on every attempt.
        view.onNameError(if (name.isBlank()) prefs.translateOrDefault("name_required", "Please enter your name") else "")
        view.onPhoneError(if (phone.isBlank()) prefs.translateOrDefault("phone_required", "Please enter your phone number") else "")
        if (name.isBlank() || phone.isBlank()) return
        // Builds the number with exactly one leading plus: dial code "966" or "+966" with phone
        // "501234567" both give "+966501234567".
        val mobile = "+" + dialCode.removePrefix("+") + phone
        // Only guest requests pass guest = true and the phone, which reach onVerificationRequired
        // if a code is needed.
        send(api().guestSignIn(RequestHeaders.getHeaders(), mapOf("name" to name.trim(), "mobile" to mobile)), true, "", "", mobile, view::showError)
    }

    fun signIn(username: String, password: String) =
        send(api().signIn(RequestHeaders.getHeaders(), mapOf("username" to username, "password" to password)), false, username, password, "", view::onLoginFailed)

    /**
     * The email entry is turned into text whatever its type, so a missing key gives "null".
     */
    fun customerSocialLogin(map: HashMap<String, Any>) =
        send(api().socialSignIn(RequestHeaders.getHeaders(), map), false, map["email"].toString(), "", "", view::showError)

    fun verifyCode(customerId: String, code: String, onFailed: (String) -> Unit) =
        send(api().verifyCode(RequestHeaders.getHeaders(), mapOf("customer_id" to customerId, "code" to code)), false, "", "", "", onFailed)

    private fun api() = RequestManager.getInstance().api

    private fun send(call: Call<AuthResponse>, guest: Boolean, email: String, password: String, phone: String, onError: (String) -> Unit) =
        RequestManager.getInstance().enqueue(call, object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // A missing body reports the server's error text through the handler that the
                // caller chose.
                val body = response.body() ?: return onError(RequestManager.errorOf(response))
                when {
                    body.signUpRequired -> view.onSignUpRequired(body.customerId, email, password)
                    body.verificationRequired -> view.onVerificationRequired(guest, body.customerId, email, password, phone)
                    else -> {
                        // A response that needs neither sign-up nor verification must carry both
                        // customer and token; if either is null, this line throws.
                        CustomerSession.getInstance().signIn(body.customer!!, body.token!!)
                        view.logEvent("Login", hashMapOf("customer_id" to body.customer.id), "", 0.0)
                        view.onSignedIn()
                    }
                }
            }

            // Network failures show the translated "login_error" text rather than the exception
            // message.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) =
                onError(AppPreferences.getInstance().translate("login_error"))
        })
}
