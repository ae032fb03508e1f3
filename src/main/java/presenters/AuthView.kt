/*
 * Declares the callbacks AuthPresenter answers through. Only onSignedIn, onLoginFailed and
 * onVerificationRequired must be implemented; every other callback defaults to doing nothing.
 */
package presenters

import mvp.BaseView

interface AuthView : BaseView {
    fun onSignedIn()
    fun onLoginFailed(error: String)
    fun onVerificationRequired(isGuest: Boolean, customerId: String, email: String, password: String, phoneNumber: String)
    fun onSignUpRequired(customerId: String, email: String, password: String) {}
    fun showError(error: String) {}
    fun onNameError(error: String) {}
    fun onPhoneError(error: String) {}
    fun onVerifyFailed(error: String) {}
    fun onSignUpFailed(error: String) {}
    fun onMessage(message: String?) {}
    fun onSuccess(success: String) {}
    fun logEvent(event: String?, attributes: HashMap<*, *>?, label: String?, value: Double) {}
}
