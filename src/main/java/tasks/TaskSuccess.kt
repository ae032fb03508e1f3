/*
 * Holds the value a task returned, which may be null.
 */
package tasks

class TaskSuccess(val value: Any?) : TaskResult()
