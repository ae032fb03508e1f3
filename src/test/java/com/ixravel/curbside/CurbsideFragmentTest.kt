/*
 * Tests CurbsideFragment reached from MainActivity the way a user gets there, by tapping the
 * toolbar's order option and picking Curbside in the dialog. signIn registers a customer with the
 * stub, signs in through the api, stores the session in CustomerSession and adds one car per
 * plate. It returns the customer id so tests can compare against the server's list. open waits
 * until the curbside destination shows and its car adapter holds the expected count, so tests with
 * saved cars must pass that count. row idles the looper before looking up a RecyclerView row, so
 * the rows are laid out first.
 */
package com.ixravel.curbside

import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.preferences.AppPreferences
import com.ixravel.R
import com.ixravel.main.MainActivity
import com.ixravel.solosdk.api.models.objects.OrderType
import com.ixravel.solosdk.api.models.objects.curbside.CustomerCar
import dialogs.OtherCarsDialog
import dialogs.SelectCarDialog
import network.RequestHeaders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import requests.RequestManager
import requests.BackendRunning
import utils.CustomerSession

@RunWith(RobolectricTestRunner::class)
class CurbsideFragmentTest : BackendRunning() {
    private lateinit var activity: MainActivity
    private val api get() = RequestManager.getInstance().api
    private fun h() = RequestHeaders.getHeaders()
    private val f get() = activity.shown<CurbsideFragment>()

    /** Sam, signed in, with these plates saved. */
    private fun signIn(vararg plates: String): String {
        stub.addCustomer("Sam", "Lee", "sam@x.com", "0551234567", "pw")
        val auth = api.signIn(h(), mapOf("username" to "sam@x.com", "password" to "pw")).execute().body()!!
        CustomerSession.getInstance().signIn(auth.customer!!, auth.token!!)
        // execute runs each call synchronously, so the cars exist before open loads them.
        plates.forEach { api.addCar(h(), auth.customer!!.id, CustomerCar(maker = "Kia", plateNumber = it)).execute() }
        return auth.customer!!.id
    }

    /** As the app gets there: order options, then curbside. */
    private fun open(cars: Int = 0) {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.binding.mainToolbar.orderOption.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, (OrderType.entries - OrderType.NONE).indexOf(OrderType.CURBSIDE), 0)
        // Waits for three things: the destination, the fragment's view, and the adapter count
        // matching cars, since cars arrive asynchronously.
        until { activity.navController.currentDestination?.id == R.id.curbsideFragment && f.view != null && f.carAdapter!!.itemCount == cars }
    }

    private fun row(i: Int): View {
        shadowOf(getMainLooper()).idle()
        return f.binding.carsRecyclerView.findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun opensWithTheCustomersCarsAndNumber() {
        signIn("ABC 1", "XYZ 9")
        open(2)
        // Row 0 holds XYZ 9, the plate added last, so the list runs newest first; the row joins
        // maker and plate with a middle dot.
        assertEquals("Kia · XYZ 9", row(0).findViewById<TextView>(R.id.carText).text)
        assertEquals(View.GONE, f.binding.emptyView.visibility)
        assertEquals("0551234567", f.binding.mobileInput.text.toString())
        // The toolbar action appears when there are saved cars; the empty case checks that it is
        // hidden.
        assertTrue(activity.binding.mainToolbar.action.isShown)
    }

    @Test
    fun noSavedCarsShowsTheEmptyView() {
        signIn()
        open()
        until { f.binding.emptyView.visibility == View.VISIBLE }
        assertFalse(activity.binding.mainToolbar.action.isShown)
    }

    @Test
    fun pickersSetTheMaker() {
        open()
        f.binding.selectCarButton.performClick()
        until { f.childFragmentManager.findFragmentByTag(SelectCarDialog::class.java.toString())?.view != null }
        (f.selectCarDialog!!.view as ListView).performItemClick(null, 1, 0)
        assertEquals("Nissan" to "Nissan", f.maker to f.binding.selectionText.text)
        f.binding.otherCarsButton.performClick()
        // OtherCarsDialog is found in the activity's fragment manager, unlike SelectCarDialog,
        // which lives in the fragment's child manager.
        until { activity.supportFragmentManager.findFragmentByTag(OtherCarsDialog::class.java.toString())?.view != null }
        (f.otherCarsDialog!!.view as ListView).performItemClick(null, 0, 0)
        assertEquals("Mazda", f.maker)
    }

    @Test
    fun addButtonNeedsAPlateAndAMakerOrColour() {
        open()
        val add = f.binding.addCarButton
        // A plate alone keeps Add disabled; setting colour does not re-check by itself, but the
        // next plate edit does and enables the button; clearing the plate disables it again even
        // with a maker.
        f.binding.plateInput.setText("ABC 1")
        assertFalse(add.isEnabled)
        f.color = "Red"
        f.binding.plateInput.setText("ABC 12")
        assertTrue(add.isEnabled)
        f.maker = "Kia"
        f.binding.plateInput.setText("")
        assertFalse(add.isEnabled)
    }

    @Test
    fun addedCarGoesFirstAndTheFormResets() {
        val id = signIn("ABC 1")
        open(1)
        f.maker = "Kia"
        f.binding.plateInput.setText("NEW 7")
        f.binding.addCarButton.performClick()
        // The new car goes to index 0, and the local list must equal the server's list, order
        // included.
        until { f.cars.size == 2 }
        assertEquals("NEW 7", f.cars[0].plateNumber)
        assertEquals("", f.binding.plateInput.text.toString())
        assertFalse(f.binding.addCarButton.isEnabled)
        assertEquals(f.cars, api.getCustomerCars(h(), id).execute().body()!!.data)
    }

    @Test
    fun guestAddIsRefusedWithTheServersError() {
        open()
        f.color = "Red"
        f.binding.plateInput.setText("ABC 1")
        f.binding.addCarButton.performClick()
        until { activity.alertDialog != null }
        // With no signed-in customer, the server's error text appears in the activity's alert
        // dialog.
        assertEquals("Unknown customer", activity.alertDialog!!.findViewById<TextView>(android.R.id.message).text)
    }

    @Test
    fun editModeUpdatesTheCarAndTheSavedCurbsideCar() {
        val id = signIn("ABC 1")
        open(1)
        // Saved as the chosen curbside car, so the edit must also update this stored copy.
        AppPreferences.getInstance().curbsideCar = f.cars[0]
        // The toolbar action toggles edit mode: it reads DONE and newCarCard hides while editing,
        // and a second tap restores CHOOSE CAR and the card.
        activity.binding.mainToolbar.action.performClick()
        assertEquals("DONE", activity.binding.mainToolbar.action.text)
        assertEquals(View.GONE, f.binding.newCarCard.visibility)
        row(0).performClick()
        until { f.editCarDialog?.dialog?.isShowing == true }
        val d = f.editCarDialog!!
        d.colorInput.setText("Blue")
        (d.dialog as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        until { f.cars[0].color == "Blue" }
        assertEquals("Blue", AppPreferences.getInstance().curbsideCar!!.color)
        assertEquals("Blue", api.getCustomerCars(h(), id).execute().body()!!.data[0].color)
        activity.binding.mainToolbar.action.performClick()
        assertEquals("CHOOSE CAR", activity.binding.mainToolbar.title.text)
        assertEquals(View.VISIBLE, f.binding.newCarCard.visibility)
    }

    @Test
    fun confirmSavesTheTappedCarAndReturnsTheResult() {
        signIn("ABC 1", "XYZ 9")
        open(2)
        var result: Boolean? = null
        f.parentFragmentManager.setFragmentResultListener("result", activity) { _, b -> result = b.getBoolean("curbside") }
        // Row 1 is ABC 1, because rows run newest first.
        row(1).performClick()
        assertTrue(f.binding.confirmButton.isEnabled)
        f.binding.confirmButton.performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals("ABC 1", AppPreferences.getInstance().curbsideCar!!.plateNumber)
        assertEquals(true, result)
        // Confirm stores the tapped car, posts curbside=true under the key result, and navigates
        // back to homeFragment.
        assertEquals(R.id.homeFragment, activity.navController.currentDestination!!.id)
    }
}
