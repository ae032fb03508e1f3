/*
 * Builds the sign-in graph in code, picks the start screen from the intent, and passes the
 * intent's extras on as that screen's arguments.
 */
package com.ixravel.auth.views

import android.os.Bundle
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.ixravel.R
import com.ixravel.base.BaseActivity

/** Hosts the sign-in screens: GuestFragment for extra "guest", else AuthFragment; the extras are their arguments. */
class AuthActivity : BaseActivity() {
    var fromDelete = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once at creation, and false when the extra is absent.
        fromDelete = intent.getBooleanExtra("from_delete", false)
        setContentView(R.layout.activity_auth)
        val nav = (supportFragmentManager.findFragmentById(R.id.host_fragment) as NavHostFragment).navController
        // Without "guest" the login screen starts, as happens with SignUpAction's intent.
        val start = if (intent.getBooleanExtra("guest", false)) R.id.guestFragment else R.id.loginFragment
        // The intent's extras become the start destination's arguments.
        nav.setGraph(nav.createGraph(startDestination = start) {
            fragment<GuestFragment>(R.id.guestFragment)
            fragment<AuthFragment>(R.id.loginFragment)
        }, intent.extras)
    }
}
