/*
 * Runs a cold start under Robolectric: it builds the splash, then builds a MainActivity from the
 * intent the splash started, and opens guest sign-in from drawer button 8 against the local
 * BackendStub server. The test checks the country codes and labels. It signs in with the code read
 * from the server's outbox rather than an SMS, and expects the session to hold the full mobile
 * number. It then clicks drawer view 25 and starts the splash again from the intent MainActivity
 * started, expecting the Arabic guest label.
 */
package com.ixravel.splash

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.ixravel.R
import com.ixravel.auth.views.GuestFragment
import com.ixravel.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import requests.BackendRunning
import utils.CustomerSession

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : BackendRunning() {
    /** The main screen that the splash, started from the launcher or by [intent], opens. */
    private fun start(intent: Intent? = null): MainActivity {
        // setup() runs create, start and resume. Robolectric only records the activities an
        // activity starts, so the splash's recorded intent is used by hand to build the main
        // screen.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
    }

    /**
     * Drawer buttons carry their Int code as the tag; findViewWithTag compares tags with equals,
     * and a missing code ends in a NullPointerException here.
     */
    private fun MainActivity.drawerText(code: Int) = binding.drawerLayout.findViewWithTag<MaterialButton>(code).text.toString()

    @Test
    fun coldStartStoresBrandSoGuestSignsInAndArabicShows() {
        val main = start()
        val auth = launchAuth(8, main = main)
        val f = auth.shown<GuestFragment>()
        val spinner = f.binding.countrySpinner
        // Renders the first three adapter rows with no recycled view to read their text; the order
        // must be +966, +971, +965.
        assertEquals(listOf("+966", "+971", "+965"), (0 until 3).map { (spinner.adapter.getView(it, null, spinner) as TextView).text.toString() })
        assertEquals("LOG IN AS GUEST" to "Full Name", f.binding.titleText.text.toString() to f.binding.nameLabel.text.toString())
        f.binding.nameInput.setText("Ann")
        f.binding.phoneInput.setText("501234567")
        f.binding.guestSignInButton.performClick()
        // The sign-in answer reaches the main looper from the server thread, so until() keeps
        // idling the looper until the code dialog has a view.
        until { f.verifyCodeDialog?.view != null }
        val dialog = f.verifyCodeDialog!!.requireView()
        // The outbox key must be the country code joined to the typed digits, for example +966 and
        // 501234567 give +966501234567.
        dialog.findViewById<TextView>(R.id.codeInput).text = stub.outbox["+966501234567"]
        dialog.findViewById<View>(R.id.verifyButton).performClick()
        until { auth.isFinishing }
        assertEquals("+966501234567", CustomerSession.getInstance().customer.attributes.mobile)
        assertEquals("Continue As Guest", main.drawerText(8))
        main.binding.drawerLayout.findViewWithTag<View>(25).performClick()
        // nextStartedActivity is the intent started by the click on tag 25. Starting the splash
        // from it must give a main screen whose button 8 shows the Arabic label.
        assertEquals("المتابعة كضيف", start(shadowOf(main).nextStartedActivity).drawerText(8))
    }
}
