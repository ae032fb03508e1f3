/*
 * Drives GuestFragment in AuthActivity from the title and social row through guest sign-in by SMS
 * code, Google sign-in outcomes, checkout handoff and BundleExtraSetter. Before each test, setUp
 * stores translation strings as JSON in preferences and sets a concept with Google login and two
 * allowed countries. Calling concept again swaps the concept, and the next open reads it. The
 * google helper answers the activity that the Google card starts with a chosen result intent.
 * Network steps go to the stub from BackendRunning, and until waits for their results.
 */
package com.ixravel.auth.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import app.auth.views.BundleExtraSetter
import app.preferences.AppPreferences
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.ixravel.R
import com.ixravel.solosdk.api.models.objects.AllowedCountries
import com.ixravel.solosdk.api.models.objects.Concept
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import requests.BackendRunning
import utils.CustomerSession

@RunWith(RobolectricTestRunner::class)
class GuestFragmentTest : BackendRunning() {
    private val prefs = AppPreferences.getInstance()
    private lateinit var activity: AuthActivity
    private val f get() = activity.shown<GuestFragment>()

    @Before
    fun setUp() {
        // Each translation key maps locales to strings; the screen reads the en_US entry,
        // Robolectric's default locale.
        prefs.prefs.edit().putString("Translations", JSONObject(mapOf("log_in_as_guest_caps" to mapOf("en_US" to "GUEST LOGIN"),
            "login_error" to mapOf("en_US" to "Could not sign in"))).toString()).apply()
        concept("google")
    }

    /**
     * One code is given without a plus and one with it, so the spinner test shows both come out as
     * +971 and +1.
     */
    private fun concept(social: String) = prefs.setConcept(Concept(socialLoginOption = social, allowedCountries = arrayListOf(AllowedCountries("971"), AllowedCountries("+1"))))

    /** As the drawer's "continue as guest" (action 8) launches it. */
    private fun open(vararg extras: Pair<String, Boolean>) {
        activity = launchAuth(8, *extras)
    }

    private fun visible(v: View) = v.visibility == View.VISIBLE

    @Test
    fun showsTranslatedScreenAndSocialRowAsConceptSays() {
        open()
        assertEquals("GUEST LOGIN", f.binding.titleText.text.toString())
        assertTrue(visible(f.binding.googleCard) && visible(f.binding.orText))
        concept("apple")
        open()
        // Any social option other than google hides both googleCard and orText.
        assertFalse(visible(f.binding.googleCard) || visible(f.binding.orText))
    }

    @Test
    fun countryCodesSetDialCodeAndPhoneLength() {
        open()
        val spinner = f.binding.countrySpinner
        // Renders each adapter view to read its label: 971 gains a leading plus, while +1 keeps
        // its single one.
        assertEquals(listOf("+971", "+1"), (0 until 2).map { (spinner.adapter.getView(it, null, spinner) as TextView).text.toString() })
        spinner.setSelection(1)
        shadowOf(getMainLooper()).idle()
        // Picking the second entry sets dialCode to +1 and records index 1.
        assertEquals("+1" to 1, f.dialCode to f.selectedCountryIndex)
        f.binding.phoneInput.setText("12345678901234")
        // Fourteen digits are typed but only 12 are kept, so the field holds at most 12 characters
        // here.
        assertEquals(12, f.binding.phoneInput.text.length)
        // onPhoneError shows the phone error, and any later edit of the number must hide it again.
        f.onPhoneError("bad")
        f.binding.phoneInput.setText("5")
        assertFalse(visible(f.binding.phoneErrorText))
        // A concept with no allowed countries still opens the screen, with an empty list.
        prefs.setConcept(Concept())
        open()
        assertEquals(0, f.binding.countrySpinner.adapter.count)
    }

    @Test
    fun guestSignsInWithTheCodeSent() {
        open()
        f.binding.guestSignInButton.performClick()
        // An empty form flags both name and phone; with only a name filled in, just the phone
        // error remains.
        assertTrue(visible(f.binding.nameErrorText) && visible(f.binding.phoneErrorText))
        f.binding.nameInput.setText("Ann")
        f.binding.guestSignInButton.performClick()
        assertTrue(!visible(f.binding.nameErrorText) && visible(f.binding.phoneErrorText))
        f.binding.phoneInput.setText("501234567")
        f.binding.guestSignInButton.performClick()
        until { f.verifyCodeDialog?.view != null }
        // Play services sends the SMS broadcast from its own process, so the receiver is exported.
        assertEquals(Context.RECEIVER_EXPORTED, shadowOf(activity.application).registeredReceivers
            .single { it.intentFilter.hasAction(SmsRetriever.SMS_RETRIEVED_ACTION) }.flags)
        val dialog = f.verifyCodeDialog!!.requireView()
        // The stub files the sent code under the full number, +971 joined to the typed digits.
        val code = stub.outbox["+971501234567"]!!
        dialog.findViewById<TextView>(R.id.codeInput).text = "0000"
        dialog.findViewById<View>(R.id.verifyButton).performClick()
        val error = dialog.findViewById<TextView>(R.id.codeErrorText)
        until { visible(error) }
        assertEquals("Wrong code", error.text.toString())
        // The SMS consent broadcast brings the message; its code lands in the dialog.
        activity.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status(0))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code is $code"), "com.google.android.gms.auth.api.phone.permission.SEND")
        // The receiver runs on the main looper, so idling delivers the broadcast before the field
        // is read.
        shadowOf(getMainLooper()).idle()
        assertEquals(code, dialog.findViewById<TextView>(R.id.codeInput).text.toString())
        dialog.findViewById<View>(R.id.verifyButton).performClick()
        until { activity.isFinishing }
        assertEquals("+971501234567", CustomerSession.getInstance().customer.attributes.mobile)
        // The last toast reads signed_in, a key for which setUp stores no translation.
        assertEquals("signed_in", ShadowToast.getTextOfLatestToast())
    }

    private fun google(data: Intent) {
        f.binding.googleCard.performClick()
        // Clicking the card starts an activity for result; receiveResult answers that same intent
        // with RESULT_OK and the given data, and idling lets the fragment handle it.
        shadowOf(activity).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, data) }
        shadowOf(getMainLooper()).idle()
    }

    /**
     * Puts a Status under googleSignInStatus, the extra the result intent carries.
     */
    private fun status(code: Int) = Intent().putExtra("googleSignInStatus", Status(code))

    @Test
    fun googleResultSignsInOrShowsWhyNotAndBackLeaves() {
        open()
        // One status code ends quietly with no alert, while the next one shows the translated
        // login_error text.
        google(status(12501))
        assertNull(activity.alertDialog)
        google(status(12500))
        assertEquals("Could not sign in", activity.alertDialog!!.findViewById<TextView>(android.R.id.message).text.toString())
        activity.dismissDialogs()
        // What Google's sign-in activity returns for a chosen account (zaa is the library's own factory).
        fun account(email: String) = Intent().putExtra("googleSignInAccount",
            GoogleSignInAccount.zaa("g1", "token", email, "Ann Lee", "Ann", "Lee", null, 0L, "g1", emptySet<Scope>()))
        google(account("new@x.com"))
        // An email the stub does not know starts AuthActivity again for result, carrying that
        // email for sign-up.
        until { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val signUp = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(AuthActivity::class.java.name to "new@x.com", signUp.component!!.className to signUp.getStringExtra("email"))
        stub.addCustomer("Ann", "Lee", "ann@x.com", "+15550000", "pw")
        // Once the stub has that customer, the same flow signs in and finishes.
        google(account("ann@x.com"))
        until { activity.isFinishing }
        assertEquals("ann@x.com", CustomerSession.getInstance().customer.attributes.email)
        open()
        f.binding.backButton.performClick()
        // Back finishes the activity at once, with nothing to wait for.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun checkoutGoesBackAsFragmentResult() {
        open("checkout" to true)
        var result: Bundle? = null
        f.parentFragmentManager.setFragmentResultListener("result", activity) { _, b -> result = b }
        // With checkout set, navigateWithCheckout posts a fragment result under the key result,
        // and checkout=true comes back in its bundle.
        f.navigateWithCheckout()
        shadowOf(getMainLooper()).idle()
        assertTrue(result!!.getBoolean("checkout"))
    }

    @Test
    fun bundleExtraSetterCopiesFromDeleteAndTellsAbsentKeys() {
        open("from_delete" to true)
        val bundle = Bundle()
        // Kind 0 applied to the activity copies its from_delete extra into the bundle.
        BundleExtraSetter(0, bundle)(activity)
        assertTrue(bundle.getBoolean("from_delete"))
        // Kind 1 applied to a key tells whether the bundle lacks it: false for from_delete, now
        // present, and true for x.
        assertEquals(listOf(false, true), listOf("from_delete", "x").map { BundleExtraSetter(1, bundle)(it) })
    }
}
