package requests

import android.os.Looper.getMainLooper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ixravel.R
import com.ixravel.auth.views.AuthActivity
import com.ixravel.main.MainActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub
import utils.CustomerSession

/** Base of the tests against the backend stand-in: one per test, the app pointed at it, nobody signed in. */
abstract class BackendRunning {
    /**
     * JUnit makes a new instance per test, so each test gets its own server on a free loopback
     * port.
     */
    protected val stub = BackendStub.start()

    @Before
    fun pointAtStub() {
        // Set before each test so every request goes to this test's server.
        RequestManager.baseUrl = "http://127.0.0.1:${stub.port}/"
        CustomerSession.getInstance().token = null
    }

    @After
    fun stop() = stub.stop()

    /** Runs the main looper, where the answers arrive, until [done] holds. */
    protected fun until(done: () -> Boolean) {
        // 500 rounds of 10 ms give about five seconds. The sleep lets answers arrive from other
        // threads before the next idle.
        repeat(500) {
            shadowOf(getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** The screen that this activity's nav host shows. */
    protected inline fun <reified T : Fragment> FragmentActivity.shown() =
        supportFragmentManager.findFragmentById(R.id.host_fragment)!!.childFragmentManager.primaryNavigationFragment as T

    /** AuthActivity as [main]'s drawer button [code] launches it, with [extras] added. */
    protected fun launchAuth(code: Int, vararg extras: Pair<String, Boolean>, main: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()): AuthActivity {
        main.binding.drawerLayout.findViewWithTag<View>(code).performClick()
        // The drawer starts auth for a result, so the intent is taken from that queue. Extras are
        // added afterwards because the click does not set them.
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        extras.forEach { intent.putExtra(it.first, it.second) }
        // Idled so the nav host has shown its first screen.
        return Robolectric.buildActivity(AuthActivity::class.java, intent).setup().get().also { shadowOf(getMainLooper()).idle() }
    }
}
