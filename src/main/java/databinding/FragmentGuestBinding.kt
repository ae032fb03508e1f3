/*
 * Wraps an already inflated guest screen view. It resolves the back button and title, the name and
 * phone fields with their labels, cards and error texts, a country spinner, the guest sign-in
 * button, the "or" text and the Google sign-in card.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.ixravel.R

class FragmentGuestBinding private constructor(val root: View) {
    val backButton: Button = root.findViewById(R.id.backButton)
    val titleText: TextView = root.findViewById(R.id.titleText)
    val nameLabel: TextView = root.findViewById(R.id.nameLabel)
    val nameCard: View = root.findViewById(R.id.nameCard)
    val nameInput: EditText = root.findViewById(R.id.nameInput)
    val nameErrorText: TextView = root.findViewById(R.id.nameErrorText)
    val phoneLabel: TextView = root.findViewById(R.id.phoneLabel)
    val phoneCard: View = root.findViewById(R.id.phoneCard)
    val countrySpinner: Spinner = root.findViewById(R.id.countrySpinner)
    val phoneInput: EditText = root.findViewById(R.id.phoneInput)
    val phoneErrorText: TextView = root.findViewById(R.id.phoneErrorText)
    val guestSignInButton: Button = root.findViewById(R.id.guestSignInButton)
    val orText: TextView = root.findViewById(R.id.orText)
    val googleCard: View = root.findViewById(R.id.googleCard)
    val googleSignInText: TextView = root.findViewById(R.id.googleSignInText)

    companion object {
        // bind does no inflating, it only looks up views inside the given root. root must already
        // contain every id listed above, or construction throws.
        fun bind(root: View) = FragmentGuestBinding(root)
    }
}
