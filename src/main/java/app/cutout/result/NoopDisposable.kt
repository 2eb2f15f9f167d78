package app.cutout.result

import io.reactivex.disposables.Disposable

/**
 * isDisposed() is true from the start, and dispose has no effect, so it can be called any number of
 * times.
 */
class NoopDisposable : Disposable {
    override fun isDisposed(): Boolean = true
    override fun dispose() {
        // Do nothing
    }
}
