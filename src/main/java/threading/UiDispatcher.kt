package threading

import android.os.Handler
import android.os.Looper

object UiDispatcher {
    /** Runs the block now when on the main thread, otherwise posts it there. */
    fun runOnMain(block: () -> Any?) {
        // On the main thread the block runs inline, finishing before runOnMain returns.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post { block() }
    }
}
