/*
 * Drives AuthFragment inside AuthActivity against the stub from BackendRunning, typing a username
 * and password and clicking sign-in as a user would. Each test opens the activity through
 * launchAuth, then waits with until for asynchronous results such as the error text, the code
 * dialog or the activity finishing. The credential test relies on setUp so that
 * androidx.credentials uses the manifest's provider, whose saved passwords carry over between the
 * two opens in one test. The last test reaches the same fragment from MainActivity's drawer, where
 * success navigates home instead of finishing.
 */
package com.ixravel.auth.views

import android.app.Activity
import android.content.Context
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.credentials.CreatePasswordRequest
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPasswordOption
import androidx.credentials.exceptions.NoCredentialException
import app.preferences.AppPreferences
import com.ixravel.R
import com.ixravel.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import requests.BackendRunning
import utils.CustomerSession

@RunWith(RobolectricTestRunner::class)
class AuthFragmentTest : BackendRunning() {
    private lateinit var activity: AuthActivity
    /**
     * Read afresh on each use, because open replaces activity and with it the shown fragment.
     */
    private val f get() = activity.shown<AuthFragment>()
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id)

    @Before
    fun setUp() {
        // Robolectric's framework credential service answers nothing; without one, androidx.credentials
        // uses the provider the manifest names (the stand-in), as on a device without that service.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
    }

    /** As the drawer's "sign in" (action 23) launches it. */
    private fun open(vararg extras: Pair<String, Boolean>) {
        activity = launchAuth(23, *extras)
    }

    private fun signIn(user: String, password: String) {
        val root = f.requireView()
        text(root, R.id.usernameInput).text = user
        text(root, R.id.passwordInput).text = password
        root.findViewById<View>(R.id.signInButton).performClick()
    }

    @Test
    fun refusedThenCodeCheckedSignInEndsWithOk() {
        // needsCode makes the stub ask for a verification code after the right password, which is
        // what brings up verifyCodeDialog.
        stub.addCustomer("Bo", "Ng", "bo@x.com", "+9715000", "pw", needsCode = true)
        // from_delete must reach the code dialog's arguments, as checked once the dialog shows.
        open("from_delete" to true)
        signIn("bo@x.com", "nope")
        val error = text(f.requireView(), R.id.authErrorText)
        until { error.visibility == View.VISIBLE }
        assertEquals("Wrong username or password", error.text.toString())
        signIn("bo@x.com", "pw")
        until { f.verifyCodeDialog?.view != null }
        val dialog = f.verifyCodeDialog!!
        assertTrue(dialog.requireArguments().getBoolean("from_delete"))
        // A wrong code goes in first, so the dialog must show codeErrorText and stay open; then
        // the code the stub sent to the customer's phone is entered.
        text(dialog.requireView(), R.id.codeInput).text = "0000"
        dialog.requireView().findViewById<View>(R.id.verifyButton).performClick()
        until { text(dialog.requireView(), R.id.codeErrorText).visibility == View.VISIBLE }
        text(dialog.requireView(), R.id.codeInput).text = stub.outbox["+9715000"]
        dialog.requireView().findViewById<View>(R.id.verifyButton).performClick()
        until { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("bo@x.com", CustomerSession.getInstance().customer.attributes.email)
        // A successful sign-in leaves SigninUsername stored as an empty string rather than
        // removed, so a null here fails the check.
        assertEquals("", AppPreferences.getInstance().prefs.getString("SigninUsername", null))
    }

    @Test
    fun savedCredentialSignsInAndARefusedOneIsCleared() {
        stub.addCustomer("Bo", "Ng", "bo@x.com", "+9715000", "pw")
        val app = RuntimeEnvironment.getApplication()
        val manager = CredentialManager.create(app)
        runBlocking { manager.createCredential(app, CreatePasswordRequest("bo@x.com", "old")) }
        open()
        val error = text(f.requireView(), R.id.authErrorText)
        until { error.visibility == View.VISIBLE }
        val request = GetCredentialRequest(listOf(GetPasswordOption()))
        // The refused credential must be gone: asking the provider for any password now throws
        // NoCredentialException.
        assertThrows(NoCredentialException::class.java) { runBlocking { manager.getCredential(app, request) } }
        // With the right password saved, a fresh open signs in with no typing and finishes with
        // RESULT_OK.
        runBlocking { manager.createCredential(app, CreatePasswordRequest("bo@x.com", "pw")) }
        open()
        until { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun signInInsideTheMainGraphPopsBack() {
        stub.addCustomer("Bo", "Ng", "bo@x.com", "+9715000", "pw")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.drawerLayout.findViewWithTag<View>(5).performClick() // My Orders, signed out
        // Idles the main looper so navigation to the sign-in destination completes before shown is
        // called.
        shadowOf(getMainLooper()).idle()
        val screen = main.shown<AuthFragment>()
        text(screen.requireView(), R.id.usernameInput).text = "bo@x.com"
        text(screen.requireView(), R.id.passwordInput).text = "pw"
        screen.requireView().findViewById<View>(R.id.signInButton).performClick()
        // Inside the main graph, success pops back to homeFragment instead of finishing an
        // activity.
        until { main.navController.currentDestination?.id == R.id.homeFragment }
    }
}
