/*
 * Runs the password sign-in screen. A typed or saved credential goes through signIn to
 * AuthPresenter, which answers through the AuthView callbacks that show errors, finish sign-in or
 * open verification. withSavedCredential marks which path began the current attempt, so only a
 * failing saved password triggers clearing.
 */
package com.ixravel.auth.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.GetPasswordOption
import androidx.credentials.PasswordCredential
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.auth.base.BaseAuthFragment
import app.auth.views.ActivityAction
import app.auth.views.AuthFragmentAction
import app.auth.views.ClearCredentialsCoroutine
import app.auth.views.GetCredentialCoroutine
import app.auth.views.VerifyDialogAction
import app.preferences.AppPreferences
import app.util.AppUtils
import com.ixravel.R
import com.ixravel.base.BaseActivity
import com.ixravel.verification.views.VerifyCodeDialogFragment
import kotlinx.coroutines.launch
import presenters.AuthPresenter
import presenters.AuthView
import threading.UiDispatcher

/** Sign-in with username and password, or with a password credential saved with Credential Manager. */
class AuthFragment : BaseAuthFragment(), AuthView {
    lateinit var authPresenter: AuthPresenter
    lateinit var credentialManager: CredentialManager
    var verifyCodeDialog: VerifyCodeDialogFragment? = null
    /**
     * True while the running attempt uses a saved credential, and decides whether a failure clears
     * credentials.
     */
    private var withSavedCredential = false
    private lateinit var usernameInput: EditText
    private lateinit var passwordInput: EditText
    private lateinit var signInButton: Button
    private lateinit var errorText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter gets the server client id before start() is called.
        authPresenter = AuthPresenter(this).apply { clientId = AppUtils.getServerClientId(requireContext()) }
        credentialManager = CredentialManager.create(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_auth, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        usernameInput = view.findViewById(R.id.usernameInput)
        passwordInput = view.findViewById(R.id.passwordInput)
        signInButton = view.findViewById(R.id.signInButton)
        errorText = view.findViewById(R.id.authErrorText)
        // The views are bound above first, because setupTranslations and setupViews read these
        // lateinit fields and would throw if called earlier.
        authPresenter.start()
        // Asks only for saved passwords, and handleCredentialResponse still drops any other
        // credential type.
        val request = GetCredentialRequest(listOf(GetPasswordOption()))
        // Scoped to the view's lifecycle, so the lookup is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { GetCredentialCoroutine(request, this@AuthFragment) }
    }

    override fun setPresenter(presenter: Any) {
        // Replaces the presenter created in onCreate, and any other type throws
        // ClassCastException.
        authPresenter = presenter as AuthPresenter
    }

    override fun setupFonts() {}

    override fun setupTranslations() {
        val prefs = AppPreferences.getInstance()
        usernameInput.hint = prefs.translateOrDefault("email_or_mobile", "Email or mobile number")
        passwordInput.hint = prefs.translateOrDefault("password", "Password")
        signInButton.text = prefs.translateOrDefault("sign_in_caps", "SIGN IN")
    }

    override fun setupViews() {
        // Prefills the username from the "email" entry of the Bundle that AuthFragmentAction kind
        // 1 returns.
        usernameInput.setText((AuthFragmentAction(this, 1)() as Bundle).getString("email"))
        signInButton.setOnClickListener {
            // Reset here so that a failed typed password never clears saved credentials.
            withSavedCredential = false
            signIn(usernameInput.text.toString(), passwordInput.text.toString())
        }
    }

    private fun signIn(username: String, password: String) {
        // The username is saved before the request, whatever its outcome.
        AppPreferences.getInstance().setSigninUsername(username)
        errorText.visibility = View.GONE
        (activity as BaseActivity).showLoadingDialog()
        // The loading dialog stays up until a callback dismisses it, as onLoginFailed does through
        // dismissDialogs.
        authPresenter.signIn(username, password)
    }

    fun handleCredentialResponse(result: GetCredentialResponse) {
        // A non-password credential is ignored, and no sign-in starts.
        val credential = result.credential as? PasswordCredential ?: return
        withSavedCredential = true
        signIn(credential.id, credential.password)
    }

    /** Ends AuthActivity with RESULT_OK, or pops back when the screen sits in MainActivity's graph. */
    fun finishAuth() {
        val host = activity
        // Outside AuthActivity the screen is a graph destination, so popping returns to the
        // previous one.
        if (host is AuthActivity) ActivityAction(1, 0)(host) else findNavController().popBackStack()
    }

    override fun onLoginFailed(error: String) {
        dismissDialogs()
        errorText.text = error
        errorText.visibility = View.VISIBLE
        // Uses the fragment's lifecycleScope, not the view's, so the clearing is not tied to the
        // view.
        if (withSavedCredential) lifecycleScope.launch { ClearCredentialsCoroutine(this@AuthFragment) }
    }

    override fun onSignedIn() {
        AuthFragmentAction(this, 0)()
    }

    override fun onVerificationRequired(isGuest: Boolean, customerId: String, email: String, password: String, phoneNumber: String) =
        UiDispatcher.runOnMain(VerifyDialogAction(this, isGuest, customerId, email, password, phoneNumber, 0))
}
