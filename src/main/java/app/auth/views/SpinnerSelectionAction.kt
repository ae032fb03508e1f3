package app.auth.views

import android.text.InputFilter
import android.view.View
import android.widget.AdapterView
import com.ixravel.auth.views.GuestFragment

/** Keeps the chosen country's dial code and index, and limits the phone to 13 digits with the code. */
class SpinnerSelectionAction(private val fragment: GuestFragment, kind: Int) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes allowedCountries directly. The spinner items must be in the same order
        // as that list.
        fragment.dialCode = fragment.allowedCountries[position].dialCode
        fragment.selectedCountryIndex = position
        // Digits of the dial code count toward 13. Example: "+966" has 3 digits, so the phone
        // input is capped at 10.
        fragment.binding.phoneInput.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(13 - fragment.dialCode.replace("+", "").length))
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
