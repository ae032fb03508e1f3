/*
 * Holds the error a task ended with, as a TaskResult.
 */
package tasks

class TaskFailure(val error: Throwable) : TaskResult()
