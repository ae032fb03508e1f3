package app.auth.base

import androidx.fragment.app.Fragment
import com.ixravel.base.BaseActivity

/** Base of the sign-in screens (AuthFragment, GuestFragment through base.BaseFragment). */
abstract class BaseAuthFragment : Fragment() {
    /**
     * This is a no-op when the host is not a BaseActivity or the fragment is detached.
     */
    fun dismissDialogs() {
        (activity as? BaseActivity)?.dismissDialogs()
    }

    fun hideKeyboard() {
        (activity as? BaseActivity)?.hideKeyboard()
    }
}
