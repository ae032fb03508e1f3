/*
 * Clears the phone error on the view each time the field's text changes; the other two callbacks
 * and [kind] do nothing.
 */
package watchers

import android.text.Editable
import android.text.TextWatcher
import presenters.AuthView

/** Clears the phone error as the user types. */
class PhoneNumberWatcher(private val view: AuthView, kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = view.onPhoneError("")

    override fun afterTextChanged(s: Editable?) {}
}
