/*
 * Shares a growing thread pool whose daemon threads do not keep the JVM alive.
 */
package tasks

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object TaskExecutors {
    val executor: ExecutorService = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
}
