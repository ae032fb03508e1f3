/*
 * Sealed base of a task's outcome: TaskSuccess or TaskFailure.
 */
package tasks

sealed class TaskResult
