package app.listeners

import com.ixravel.auth.views.GuestFragment

/** Puts the code found in a received SMS into the guest screen's code dialog. */
class FragmentCallback(private val fragment: GuestFragment, kind: Int) : (String) -> Unit {
    override fun invoke(message: String) {
        // Takes the first run of 4 to 8 digits. Example: "code 123456" gives "123456", and a
        // 10-digit run gives its first 8. With no match, or with no dialog, nothing is set.
        Regex("\\d{4,8}").find(message)?.let { fragment.verifyCodeDialog?.setCode(it.value) }
    }
}
