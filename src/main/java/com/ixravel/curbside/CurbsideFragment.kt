/*
 * Drives a curbside screen where a customer picks, adds, edits and confirms the car they will
 * arrive in. The fragment creates a CurbsidePresenter whose view is this fragment. When the view
 * is created it wires the widgets, fills translated labels, and queues requests for the car
 * catalogue and for other cars, plus the customer's own cars when logged in. Click listeners and
 * request callbacks are built with this fragment or its presenter. The public methods below keep
 * the shared cars list, the draft plate, maker and color, and the expanded flag in step with the
 * layout. The chosen car is kept in AppPreferences.curbsideCar, and returnResult hands the view
 * model's curbside value back to the previous screen.
 */
package com.ixravel.curbside

import base.BaseFragment
import mvp.BaseView
import providers.ViewModelOwnerProvider
import androidx.navigation.NavArgsLazy
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import com.ixravel.base.BaseActivity
import com.ixravel.curbside.adapter.CarListAdapter
import com.ixravel.curbside.dialog.EditCarDialog
import com.ixravel.main.MainActivity
import com.ixravel.main.NavigationActivity
import com.ixravel.solosdk.api.models.objects.curbside.CustomerCar
import app.curbside.ActivityUpdateLambda
import app.curbside.CarPickerCallback
import presentation.CarsCallback
import presentation.CarsRefreshCallback
import app.curbside.CurbsideClickListener
import presentation.CurbsidePresenter
import presentation.CurbsideViewModel
import app.curbside.EditToggleLambda
import network.RequestHeaders
import dialogs.OptionsDialog
import dialogs.OtherCarsDialog
import dialogs.SelectCarDialog
import requests.RequestManager
import databinding.CurbsideBinding
import app.auth.views.ActivityAction
import cart.CartItemHelper
import results.FragmentResults
import navhelpers.NavigationHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.preferences.AppPreferences
import app.util.AppUtils
import utils.CustomerSession
import java.util.Locale

class CurbsideFragment : BaseFragment(), BaseView {
    lateinit var binding: CurbsideBinding
    val viewModel: CurbsideViewModel by NavArgsLazy(CurbsideViewModel::class, ViewModelOwnerProvider(this, 22))

    /**
     * Set in onCreate, or replaced through setPresenter; onViewCreated reads it, so onCreate must
     * run first.
     */
    private lateinit var presenter: CurbsidePresenter
    var selectCarDialog: SelectCarDialog? = null
    var otherCarsDialog: OtherCarsDialog? = null
    var optionsDialog: OptionsDialog? = null
    var editCarDialog: EditCarDialog? = null
    var carAdapter: CarListAdapter? = null

    /**
     * The one list object shown by the car list; it is handed to the adapter once and later
     * changed in place, never reassigned.
     */
    val cars = arrayListOf<CustomerCar>()
    /**
     * Draft values for a new car; updateAddCarButton reads all three.
     */
    var plateNumber: String? = null
    var maker: String? = null
    var color: String? = null
    /**
     * True while the car list is in its expanded mode, in which the new-car and confirm cards are
     * hidden.
     */
    var isExpanded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = CurbsidePresenter()
        presenter.view = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CurbsideBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // presenter.view is this fragment, so these calls run this fragment's own setupViews and
        // setupTranslations.
        presenter.view.setupViews()
        presenter.view.setupTranslations()
        // Both lists are fetched up front with the flag false; the dialog methods later refetch
        // with true only when a list is still empty.
        RequestManager.getInstance().let { it.enqueue(it.api.getCarList(RequestHeaders.getHeaders()), CarsCallback(presenter, false, 0)) }
        RequestManager.getInstance().let { it.enqueue(it.api.getOtherCars(RequestHeaders.getHeaders()), CarsCallback(presenter, false, 1)) }

        if (CustomerSession.getInstance().isLoggedIn()) {
            (activity as BaseActivity?)?.showLoadingDialog()
            // A loading dialog stays up until onCarsLoaded or showError dismisses it.
            RequestManager.getInstance().let { it.enqueue(it.api.getCustomerCars(RequestHeaders.getHeaders(), CartItemHelper.getCustomerId()), CarsRefreshCallback(presenter, 0)) }
        }
    }

    //region Injections
    override fun setPresenter(presenter: Any) {
        // Any other type throws ClassCastException here.
        this.presenter = presenter as CurbsidePresenter
    }

    override fun setupFonts() {

    }

    override fun setupTranslations() {
        binding.plateInput.hint = AppPreferences.getInstance().translateOrDefault("plate_number", "Plate Number")
        binding.mobileInput.hint = AppPreferences.getInstance().translateOrDefault("mobile_number", "Mobile Number")
        binding.makerLabel.text = AppPreferences.getInstance().translateOrDefault("maker", "Maker")
        binding.colorLabel.text = AppPreferences.getInstance().translateOrDefault("color", "Color")
        // Button and title texts are upper-cased in the device locale after translation.
        binding.addCarButton.text = AppPreferences.getInstance().translateOrDefault("add_this_as_a_new_car", "ADD THIS AS A NEW CAR").uppercase(Locale.getDefault())
        binding.confirmButton.text = AppPreferences.getInstance().translateOrDefault("confirm_caps", "CONFIRM").uppercase(Locale.getDefault())
        binding.emptyTitle.text = AppPreferences.getInstance().translateOrDefault("no_cars_registered_yet", "No cars registered yet").uppercase(Locale.getDefault())
        binding.emptyMessage.text = AppPreferences.getInstance().translateOrDefault("add_a_car_message", "Add a car by filling up the details of your vehicle above this message")
    }

    override fun setupViews() {
        binding.selectCarButton.setOnClickListener(CurbsideClickListener(this, 0))

        binding.otherCarsButton.setOnClickListener(CurbsideClickListener(this, 1))

        // The adapter is built once and reused when the view is recreated, so it keeps pointing at
        // the same cars list.
        if (carAdapter == null) {
            carAdapter = CarListAdapter(requireContext(), cars, "", this@CurbsideFragment)
            if (AppPreferences.getInstance().curbsideCar != null) {
                // Preselects the saved car; with none saved the selection is left empty.
                carAdapter?.selectedCarId = AppPreferences.getInstance().curbsideCar!!.id
            }else{
                carAdapter?.selectedCarId = ""
            }
        }

        // Confirm stays disabled until some car has been saved as the curbside car.
        binding.confirmButton.isEnabled = AppPreferences.getInstance().curbsideCar != null
        if (CustomerSession.getInstance().isLoggedIn()) {
            // For this brand the stored mobile number's first digit is replaced by the dialing code
            var phone = if (AppUtils.getBrandKey().startsWith("SeBwUS2G9SEnkwty", true)) {
                AppPreferences.getInstance().concept.dialingCode + CustomerSession.getInstance().customer.attributes.mobile.substring(1)
            } else {
                CustomerSession.getInstance().customer.attributes.mobile
            }
            // For example, with dialing code +44 and stored mobile 07123456789, the brand branch
            // gives +447123456789 and this line formats 447123456789.
            phone = AppUtils.formatPhoneNumber(phone.replace("+", ""))
            // append adds to whatever text the field already holds instead of replacing it.
            binding.mobileInput.append(phone)
        }

        binding.addCarButton.setOnClickListener(CurbsideClickListener(this, 2))
        // The plate field keeps plateNumber as the user types; an empty field counts as no plate.
        binding.plateInput.doAfterTextChanged { plateNumber = it?.toString()?.ifEmpty { null }; updateAddCarButton() }

        binding.confirmButton.setOnClickListener(CurbsideClickListener(this, 3))

        binding.carsRecyclerView.adapter = carAdapter
    }
    //endregion

    //region Show Dialogs
    fun showError(error: String) {
        (activity as BaseActivity?)?.let {
            it.dismissDialogs()
            // dismissDialogs runs first so a loading dialog does not stay over the alert, which
            // shows the error as its message.
            it.showAlertDialog("", error)
        }
    }

    fun showSelectCarDialog() {
        try {
            // With no catalogue yet, a loading dialog is shown and the list is requested again
            // instead of opening an empty picker.
            if (presenter.carList.isEmpty()) {
                (activity as BaseActivity?)?.showLoadingDialog()
                RequestManager.getInstance().let { it.enqueue(it.api.getCarList(RequestHeaders.getHeaders()), CarsCallback(presenter, true, 0)) }
            } else {
                // A new dialog is built on each call, replacing the stored reference.
                selectCarDialog = SelectCarDialog()
                selectCarDialog?.cars = presenter.carList
                selectCarDialog?.listener = CarPickerCallback(this, 0)
                selectCarDialog?.isCancelable = true
                // Shown on the child fragment manager, while the other-cars dialog uses the
                // activity's manager.
                selectCarDialog?.show(childFragmentManager, SelectCarDialog::class.java.toString())
            }
        } catch (e: Exception) {
            // Any failure while building or showing is printed and then ignored, so the screen
            // stays as it was.
            e.printStackTrace()
        }
    }

    fun showOtherCarsDialog() {
        val otherCars = presenter.otherCars
        try {
            if (otherCars.isEmpty()) {
                (activity as BaseActivity?)?.showLoadingDialog()
                RequestManager.getInstance().let { it.enqueue(it.api.getOtherCars(RequestHeaders.getHeaders()), CarsCallback(presenter, true, 1)) }
            } else {
                otherCarsDialog = OtherCarsDialog()
                otherCarsDialog?.cars = presenter.otherCars
                otherCarsDialog?.listener = CarPickerCallback(this, 1)
                otherCarsDialog?.isCancelable = true
                // If the fragment is detached, the dialog is built but never shown.
                activity?.let {
                    otherCarsDialog?.show(it.supportFragmentManager, OtherCarsDialog::class.java.toString())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //endregion

    //region Select Car Callbacks
    fun onCarAdded(car: CustomerCar) {
        maker = null
        plateNumber = null
        binding.emptyView.visibility = View.GONE
        binding.carsTitle.visibility = View.VISIBLE
        binding.carsListCard.visibility = View.VISIBLE
        // Clears the previous selection text and the maker and color images so the next draft
        // starts empty.
        binding.selectionText.text = ""
        binding.selectionText.visibility = View.GONE
        binding.makerImage.setImageResource(android.R.color.transparent)
        binding.colorImage.setImageResource(android.R.color.transparent)
        color = null
        // Setting the text fires the plate watcher, which sets plateNumber to null and disables
        // the add button.
        binding.plateInput.setText("")
        binding.plateInput.clearFocus()

        (activity as BaseActivity?)?.dismissDialogs()

        // New cars go to the top of the list; the list is now non-empty, so navigation is always
        // made visible.
        this.cars.add(0, car)
        setNavigationVisible(this.cars.isNotEmpty())
        // carAdapter is created in setupViews, so this must not run before the view is set up.
        carAdapter!!.notifyDataSetChanged()
    }

    fun onCarsLoaded(cars: List<CustomerCar>) {
        (activity as BaseActivity?)?.dismissDialogs()
        // The list is cleared and refilled rather than replaced, so the adapter keeps showing this
        // same object.
        this.cars.clear()
        this.cars.addAll(cars)
        setNavigationVisible(this.cars.isNotEmpty())
        if (cars.isNotEmpty()) {
            binding.emptyView.visibility = View.GONE
        } else {
            binding.emptyView.visibility = View.VISIBLE
        }
        carAdapter!!.notifyDataSetChanged()
    }

    //region Edit Car Callbacks
    fun onCarUpdated(car: CustomerCar, position: Int) {
        (activity as BaseActivity?)?.dismissDialogs()
        val current = AppPreferences.getInstance().curbsideCar
        // If the edited car is the saved one, the saved copy is replaced so later confirmation
        // uses the new details.
        if (current != null && current.id == car.id) {
            AppPreferences.getInstance().curbsideCar = car
        }
        // position must be a valid index into cars, or this throws.
        cars[position] = car
        carAdapter!!.notifyDataSetChanged()
    }
    //endregion

    // A plate number plus either a maker or a color is needed to add a car
    fun updateAddCarButton() {
        // For example, plate "ABC123" with color "red" and no maker enables it, while no plate
        // disables it whatever maker and color hold.
        binding.addCarButton.isEnabled = plateNumber != null && (color != null || maker != null)
    }

    fun returnResult() {
        // The result bundle carries the view model's curbside value under the key "curbside", and
        // is sent before navigating back.
        FragmentResults.send(this, bundleOf("curbside" to viewModel.curbside))
        NavigationHelper.findController(this).navigateBack()
    }

    fun toggleCarList() {
        if (isExpanded) {
            isExpanded = false
            carAdapter!!.isExpanded = false
            binding.newCarCard.visibility = View.VISIBLE
            // Collapsing re-enables confirm only when the adapter holds a selected car; otherwise
            // it stays disabled from the expand step.
            if (carAdapter?.selectedCarId?.isNotEmpty() == true) {
                binding.confirmButton.isEnabled = true
            }
            binding.confirmCard.visibility = View.VISIBLE
            // Both casts are tried, and only the one matching the host activity's type invokes its
            // action.
            activity?.let {
                val mainActivity = it as? MainActivity
                val action = ActivityAction(1, 28)
                if (mainActivity != null) action.invoke(mainActivity)
            }
            activity?.let {
                val navigationActivity = it as? NavigationActivity
                val action = ActivityAction(1, 29)
                if (navigationActivity != null) action.invoke(navigationActivity)
            }
        } else {
            // An empty list cannot be expanded; this early return also skips the adapter refresh
            // below.
            if (cars.isEmpty()) return
            binding.newCarCard.visibility = View.GONE
            // While the list is expanded, confirm is disabled and both the new-car and confirm
            // cards are hidden.
            binding.confirmButton.isEnabled = false
            isExpanded = true
            carAdapter!!.isExpanded = true
            binding.confirmCard.visibility = View.GONE
            activity?.let {
                val mainActivity = it as? MainActivity
                val action = ActivityUpdateLambda(1, 0)
                if (mainActivity != null) action.invoke(mainActivity)
            }
            activity?.let {
                val navigationActivity = it as? NavigationActivity
                val action = ActivityUpdateLambda(1, 1)
                if (navigationActivity != null) action.invoke(navigationActivity)
            }
        }
        // Refreshes the rows so they redraw in the new expanded or collapsed mode.
        carAdapter?.notifyDataSetChanged()
    }

    /**
     * Sends the visibility to whichever host activity type is present: MainActivity gets variant 0
     * and NavigationActivity gets variant 1.
     */
    fun setNavigationVisible(visible: Boolean) {
        activity?.let {
            val mainActivity = it as? MainActivity
            val update = EditToggleLambda(visible, this, 0)
            if (mainActivity != null) update.invoke(mainActivity)
        }

        activity?.let {
            val navigationActivity = it as? NavigationActivity
            val update = EditToggleLambda(visible, this, 1)
            if (navigationActivity != null) update.invoke(navigationActivity)
        }
    }
    //endregion
}
