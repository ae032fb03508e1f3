package results

import android.os.Bundle
import androidx.fragment.app.Fragment

/** Hands a screen's outcome to whoever listens on its fragment manager under "result". */
object FragmentResults {
    /**
     * A later result under the same key replaces one that has not yet been delivered.
     */
    fun send(fragment: Fragment, bundle: Bundle) = fragment.parentFragmentManager.setFragmentResult("result", bundle)
}
