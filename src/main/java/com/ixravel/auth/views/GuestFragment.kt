/*
 * Runs a guest sign-in screen that collects a full name and a phone number with a country dial
 * code, and offers Google sign-in when the configured social login option allows it. The fragment
 * creates an AuthPresenter in onCreate and starts it in onViewCreated. It wires the views in
 * setupViews and feeds the Google account from a result launcher into the presenter. The presenter
 * reports back through the AuthView callbacks here, which show field errors, open follow-up
 * dialogs or, once signed in, route to a screen that depends on the hosting activity type.
 */
package com.ixravel.auth.views

import actions.SignUpAction
import watchers.PhoneNumberWatcher
import results.FragmentResults
import presenters.AuthPresenter
import presenters.AuthView
import base.BaseFragment
import app.auth.views.ActivityAction
import app.auth.views.ClickAction
import app.auth.views.CountryCodeAdapter
import app.auth.views.GuestViewModel
import app.auth.views.HostActivityAction
import app.auth.views.SpinnerSelectionAction
import app.auth.views.VerifyDialogAction
import app.preferences.AppPreferences
import app.util.AppUtils
import receivers.ConnectivityReceiver
import databinding.FragmentGuestBinding
import threading.UiDispatcher
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.activity.result.contract.ActivityResultContracts
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.daimajia.androidanimations.library.Techniques
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.ixravel.R
import com.ixravel.base.BaseActivity
import com.ixravel.main.MainActivity
import com.ixravel.main.NavigationActivity
import com.ixravel.solosdk.api.models.objects.AllowedCountries
import com.ixravel.verification.views.CodeDialogFragment
import com.ixravel.verification.views.VerifyCodeDialogFragment

class GuestFragment: BaseFragment(), AuthView {

    lateinit var authPresenter: AuthPresenter
    lateinit var binding: FragmentGuestBinding
    /**
     * Stays null when the fragment has no activity at onViewCreated; it is built there with the
     * same server client id that onCreate gives the presenter.
     */
    var signInClient: GoogleSignInClient? = null
    var codeDialog: CodeDialogFragment? = null
    var verifyCodeDialog: VerifyCodeDialogFragment? = null
    var connectivityReceiver: ConnectivityReceiver? = null
    /**
     * Despite its name, this holds the fragment's navigation arguments, and only its checkout
     * value is read, in navigateWithCheckout.
     */
    private val viewModel: GuestViewModel by navArgs()
    val allowedCountries = ArrayList<AllowedCountries>()
    /**
     * An empty value means no code has been chosen yet; setupViews then takes the first allowed
     * country's code.
     */
    var dialCode = ""
    /**
     * A value of -1 marks no selection; setupViews moves it to 0 once at least one allowed country
     * is loaded.
     */
    var selectedCountryIndex = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The client id set here is the same server client id that onViewCreated requests the
        // Google ID token for.
        authPresenter = AuthPresenter(this).apply { clientId = AppUtils.getServerClientId(requireContext()) }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_guest, container, false)

        // The binding must be assigned here before setupTranslations, setupViews or the error
        // callbacks touch it, because reading a lateinit property before assignment throws.
        binding = FragmentGuestBinding.bind(root)


        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // The receiver is unregistered only if one was set, and only while an activity is still
        // attached.
        connectivityReceiver?.let {
            activity?.unregisterReceiver(it)
        }

        googleSignInLauncher = null
        activityLauncher = null

    }

    /**
     * This launcher is registered in a property initializer, so it exists before the fragment is
     * created, which AndroidX requires of registerForActivityResult.
     */
    var googleSignInLauncher: ActivityResultLauncher<Intent>? = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->

        val data = result.data
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            // getResult throws ApiException when sign-in failed, which sends control to the catch
            // block below instead of building the login map.
            val account: GoogleSignInAccount = task.getResult(ApiException::class.java)

            val map = HashMap<String, Any>()
            map["first_name"] = account.givenName!!
            map["last_name"] = account.familyName!!
            map["email"] = account.email!!
            // Google supplies no phone number, so the social login request goes out with an empty
            // contact number.
            map["contact_number"] = ""
            authPresenter.customerSocialLogin(map)

        } catch (e: ApiException) {
            // A user cancelling the Google dialog raises no alert; any other status code shows the
            // translated login error.
            if (e.statusCode != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) showError(AppPreferences.getInstance().translate("login_error"))
        }
    }
    /**
     * A result of RESULT_OK pops the host_fragment navigation stack back to homeFragment and keeps
     * homeFragment itself, because inclusive is false; any other result code leaves navigation
     * unchanged.
     */
    var activityLauncher: ActivityResultLauncher<Intent>? =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // There are no request codes
                activity?.findNavController(R.id.host_fragment)
                    ?.popBackStack(R.id.homeFragment, inclusive = false)
            }
        }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        authPresenter.start()

        activity?.let { a ->
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(AppUtils.getServerClientId(a))
                .requestEmail()
                .build()
            signInClient = GoogleSignIn.getClient(a, gso)
        }

    }

    override fun setupFonts() {

    }

    override fun setupTranslations() {
        binding.titleText.text = AppPreferences.getInstance().translate("log_in_as_guest_caps")
        binding.backButton.text = AppPreferences.getInstance().translate("back")
        binding.nameInput.hint = AppPreferences.getInstance()
            .translateOrDefault("enter_your_firstname_and_lastname", "Enter your first name and last name")
        binding.nameLabel.text = AppPreferences.getInstance().translate("full_name")
        binding.phoneLabel.text = AppPreferences.getInstance().translate("phone_number")
        binding.guestSignInButton.text = AppPreferences.getInstance().translateOrDefault("sign_in_as_guest", "SIGN IN AS GUEST")
        binding.orText.text = AppPreferences.getInstance().translate("or")
        binding.googleSignInText.text =
            AppPreferences.getInstance().translate("sign_in_with_google")

    }

    override fun setupViews() {
        // The entrance animations are staggered in 50 ms steps from 300 to 650, so the views slide
        // in from top to bottom in order.
        activity?.let {
            (it as BaseActivity).animateSpringView(Techniques.SlideInUp, 300, binding.backButton)
            it.animateSpringView(Techniques.SlideInUp, 300, binding.titleText)
            it.animateSpringView(Techniques.SlideInUp, 350, binding.nameLabel)
            it.animateSpringView(Techniques.SlideInUp, 400, binding.nameCard)
            it.animateSpringView(Techniques.SlideInUp, 450, binding.phoneLabel)
            it.animateSpringView(Techniques.SlideInUp, 500, binding.phoneCard)
            it.animateSpringView(Techniques.SlideInUp, 550, binding.guestSignInButton)
            val socialLoginOption =
                AppPreferences.getInstance().concept.socialLoginOption
            // An empty option or exactly "apple" hides both the divider and the Google card. Any
            // other value shows the divider and shows the card only if it contains "google". For
            // example, "apple,google" is not equal to "apple", so both the divider and the Google
            // card are animated in.
            if (socialLoginOption.isNotEmpty()) {
                if (socialLoginOption != "apple") {
                    it.animateSpringView(Techniques.SlideInUp, 600, binding.orText)
                    if (socialLoginOption.contains("google"))
                        it.animateSpringView(Techniques.SlideInUp, 650, binding.googleCard)
                    else
                        binding.googleCard.visibility = View.GONE
                } else {
                    binding.orText.visibility = View.GONE
                    binding.googleCard.visibility = View.GONE
                }
            } else {
                binding.orText.visibility = View.GONE
                binding.googleCard.visibility = View.GONE
            }
        }
        binding.backButton.setOnClickListener(ClickAction(this, 0))
        allowedCountries.addAll(AppPreferences.getInstance().concept.allowedCountries)
        // An existing dial code is kept, so only a blank value falls back to the first allowed
        // country.
        if (dialCode == "" && allowedCountries.size > 0) {
            dialCode = allowedCountries[0].dialCode
        }
        if (selectedCountryIndex == -1 && allowedCountries.size > 0) {
            selectedCountryIndex = 0
        }

        binding.countrySpinner.onItemSelectedListener = SpinnerSelectionAction(this, 2)
        val adapter = CountryCodeAdapter(requireContext(), allowedCountries)
        binding.countrySpinner.adapter = adapter
        // The phone field's maximum length shrinks as the dial code grows. For example, "+44"
        // becomes "44", which has 2 digits, so the limit is 13 - 2 = 11 characters. The limit is
        // computed once here from the dial code current at this point.
        val phoneLength =
            13 - dialCode.replace("+", "").length
        val filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(phoneLength))
        binding.phoneInput.filters = filters
        binding.phoneInput.addTextChangedListener(PhoneNumberWatcher(this, 4))
        // The GO key only hides the keyboard and consumes the event; every other action returns
        // false, so the default handling runs.
        binding.phoneInput.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                //hide phone keyboard if open
                activity?.let { (it as BaseActivity).hideKeyboard() }
                return@setOnEditorActionListener true
            }
            false
        }

        binding.guestSignInButton.setOnClickListener(ClickAction(this, 1))
        binding.googleCard.setOnClickListener(ClickAction(this, 2))


    }

    override fun onVerifyFailed(error: String) {

    }

    override fun onMessage(message: String?) {

    }

    override fun setPresenter(presenter: Any) {
        // This replaces the presenter created in onCreate, so later calls such as start go to the
        // injected instance.
        this.authPresenter = presenter as AuthPresenter
    }

    override fun logEvent(
        event: String?,
        attributes: HashMap<*, *>?,
        label: String?,
        value: Double
    ) {
        activity?.let { (it as BaseActivity).logEventAttributesMetric("Login", attributes, "", 0.0) }
    }

    override fun onSignUpFailed(error: String) {

    }

    override fun onLoginFailed(error: String) {
    }

    override fun onSignUpRequired(customerId: String, email: String, password: String) {

        // The sign-up step is wrapped in an action and handed to UiDispatcher.runOnMain instead of
        // being run directly from the presenter callback.
        UiDispatcher.runOnMain(SignUpAction(this, customerId, email, password, 3))

    }

    override fun onSignedIn() {
        // Both verification dialogs and any activity-level dialogs are dismissed before the toast
        // and navigation, so no dialog stays open over the next screen.
        codeDialog?.dismiss()
        verifyCodeDialog?.dismiss()
        activity?.let {
            (it as BaseActivity).dismissDialogs()
            Toast.makeText(
                activity,
                AppPreferences.getInstance().translate("signed_in"),
                Toast.LENGTH_SHORT
            ).show()
        }
        navigateToHostActivity()

    }


    override fun onSuccess(success: String) {

    }

    override fun showError(error: String) {
        activity?.let {
            (it as BaseActivity).showAlertDialog("", error)
        }
    }

    override fun onNameError(error: String) {
        // An empty message clears the name error; any other text is shown and any open activity
        // dialogs are dismissed.
        if (error.isEmpty()) {
            binding.nameErrorText.visibility = View.GONE
            return
        }

        binding.nameErrorText.text = error
        binding.nameErrorText.visibility = View.VISIBLE

        activity?.let { it ->
            (it as BaseActivity).dismissDialogs()
        }
    }

    override fun onPhoneError(error: String) {
        // This follows the same rule as onNameError: empty text hides the phone error, and
        // non-empty text shows it and dismisses dialogs.
        if (error.isEmpty()) {
            binding.phoneErrorText.visibility = View.GONE
            return
        }

        binding.phoneErrorText.text = error
        binding.phoneErrorText.visibility = View.VISIBLE

        activity?.let { it ->
            (it as BaseActivity).dismissDialogs()
        }
    }

    override fun onVerificationRequired(
        isGuest: Boolean,
        customerId: String,
        email: String,
        password: String,
        phoneNumber: String
    ) {
        // The isGuest flag and the credentials are passed unchanged into the verify dialog action,
        // which is run through UiDispatcher.runOnMain.
        UiDispatcher.runOnMain(VerifyDialogAction(this, isGuest, customerId, email, password, phoneNumber, 1))
    }

    /**
     * Each block uses a safe cast, so it acts only when the activity is of that type;
     * HostActivityAction is invoked as a function with the activity, and an unattached fragment
     * does nothing.
     */
    fun navigateToHostActivity() {
        activity?.let {
            (it as? MainActivity)?.apply {
                (HostActivityAction(this@GuestFragment, 0))(this)
            }
        }
        activity?.let {
            (it as? NavigationActivity)?.apply {
                (HostActivityAction(this@GuestFragment, 1))(this)
            }
        }
        activity?.let {
            (it as? AuthActivity)?.apply {
                (ActivityAction(1, 1))(this)
            }
        }
    }

    /**
     * The checkout argument is sent back as a fragment result before this screen is popped; the
     * expression returns whatever FragmentResults.send returns.
     */
    fun navigateWithCheckout() = FragmentResults.send(this, bundleOf("checkout" to viewModel.checkout)).also {
        findNavController().popBackStack()
    }
}
