package app.auth.views

import android.os.Bundle

import com.ixravel.auth.views.AuthActivity

/**
 * Kind 0 copies fromDelete into the bundle and returns Unit; any other kind returns true when the
 * given key is absent from the bundle.
 */
class BundleExtraSetter(
    private val kind: Int,
    private val bundle: Bundle
) : (Any?) -> Any {

    override fun invoke(p: Any?): Any = when (kind) {
        0 -> {
            val t = p!! as AuthActivity
            val fromDelete: Boolean = t.fromDelete
            bundle.putBoolean("from_delete", fromDelete)
        }
        1 -> {
            val t = (p!! as String)
            // Kinds 1 and the default behave the same.
            !bundle.containsKey(t)
        }
        else -> {
            val t = (p!! as String)
            !bundle.containsKey(t)
        }
    }
}
