/*
 * Base class of the effect jobs. LoadTaskListener is contravariant in T, so a listener typed for a
 * supertype of the result can listen to a job.
 */
package app.model

/**
 * A one-shot effect job: start() runs it and reports to [listener] on the main thread
 * (onStart, then onResult or onError); dispose() drops a run still in flight.
 */
abstract class EffectTool<T> {
    var listener: LoadTaskListener<T>? = null

    abstract fun start()

    open fun dispose() {}

    interface LoadTaskListener<in T> {
        fun onStart()
        fun onError(error: Throwable?)
        fun onResult(result: T)
    }
}
