/*
 * Shares one process-wide pair of executors: a single background thread that runs tasks in
 * submission order, and one that posts to the main looper.
 */
package app.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors private constructor() {
    private val background = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    fun background(): Executor = background

    fun mainThread() = Executor { main.post(it) }

    companion object {
        /**
         * lazy builds the instance once, thread-safely, on first use.
         */
        private val shared by lazy { AppExecutors() }

        fun getInstance() = shared
    }
}
