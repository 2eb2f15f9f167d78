/*
 * Subclasses supply start and dispose. Callers set listener before start, because every report
 * goes to whatever listener holds at that moment.
 */
package app.effect

/**
 * A job that makes one effect picture. start() runs it and reports to [listener]: onStart first,
 * then onResult or onError on the main thread; dispose() stops it and drops what it would report.
 */
abstract class LoadTask {
    interface LoadTaskListener {
        fun onStart()
        fun onResult(result: Any?)
        fun onError(throwable: Throwable?)
    }

    var listener: LoadTaskListener? = null

    abstract fun start()

    abstract fun dispose()
}
