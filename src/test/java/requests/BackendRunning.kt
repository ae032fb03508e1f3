package requests

import android.os.Looper.getMainLooper
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub
import utils.CustomerSession

/** Base of the tests against the backend stand-in: one per test, the app pointed at it, nobody signed in. */
abstract class BackendRunning {
    protected val stub = BackendStub.start()

    @Before
    fun pointAtStub() {
        RequestManager.baseUrl = "http://127.0.0.1:${stub.port}/"
        CustomerSession.getInstance().token = null
    }

    @After
    fun stop() = stub.stop()

    /** Runs the main looper, where the answers arrive, until [done] holds. */
    protected fun until(done: () -> Boolean) {
        repeat(500) {
            shadowOf(getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }
}
