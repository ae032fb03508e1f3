package tasks

import java.util.concurrent.Callable

/** Runs a task on the executor; kind 0 is the only kind (a plain call). */
class TaskCallable(private val task: () -> Any?, @Suppress("UNUSED_PARAMETER") kind: Int) : Callable<Any?> {
    /**
     * Returns whatever the task returns; exceptions propagate to the caller of the executor's
     * Future.
     */
    override fun call() = task()
}
