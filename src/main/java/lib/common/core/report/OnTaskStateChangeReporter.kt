/*
 * Two reports, each keyed by the task's id as text and carrying the new value.
 */
package lib.common.core.report

/** Hears a task's progress and claim count as they change (taskId as text). */
interface OnTaskStateChangeReporter {
    fun reportProgress(taskId: String, progress: Int)
    fun reportObtainCount(taskId: String, count: Int)
}
