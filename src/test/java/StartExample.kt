/*
 * Starts a local backend stub and runs the splash screen against it. It then starts the main
 * activity with the intent the splash launched and lets queued main-thread work finish. Finally it
 * prints the visible texts and saves the main content as a PNG. The stub is stopped even when a
 * step fails.
 */
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixravel.main.MainActivity
import com.ixravel.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import requests.RequestManager
import stubs.backend.BackendStub
import java.io.File

/** Starts the app as its launcher does, prints the main screen and saves a screenshot to target/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    /**
     * Collects the non-blank texts of visible TextViews, depth first; a hidden group hides all of
     * its children.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        val stub = BackendStub.start()
        try {
            // Points the request client at the stub; getInstance builds a new client whenever this
            // URL differs from the one it holds.
            RequestManager.baseUrl = "http://127.0.0.1:${stub.port}/"
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            // Runs pending main-thread tasks, such as posted backend answers, before the views are
            // read.
            shadowOf(Looper.getMainLooper()).idle()
            val content = main.binding.drawerLayout.getChildAt(0)
            println("Main screen: " + texts(content).joinToString(" | "))
            println("Drawer: " + texts(main.binding.drawerHeader.actions).joinToString(" | "))
            val bitmap = Bitmap.createBitmap(content.width, content.height, Bitmap.Config.ARGB_8888)
            content.draw(Canvas(bitmap))
            File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: target/start.png")
        } finally {
            stub.stop()
        }
    }
}
