/*
 * Kind 0 copies an AuthActivity's fromDelete flag into the held bundle and returns Unit; every
 * other kind returns true when the bundle lacks the key passed in.
 */
package app.auth.views

import android.os.Bundle

import com.ixravel.auth.views.AuthActivity

class BundleExtraSetter(
    private val kind: Int,
    private val bundle: Bundle
) : (Any?) -> Any {

    override fun invoke(p: Any?): Any = when (kind) {
        0 -> {
            bundle.putBoolean("from_delete", (p!! as AuthActivity).fromDelete)
        }
        1 -> {
            !bundle.containsKey(p!! as String)
        }
        else -> {
            !bundle.containsKey(p!! as String)
        }
    }
}
