package app.effect.list

import io.reactivex.disposables.Disposable

/**
 * dispose has no effect, and isDisposed() always returns true.
 */
class NoopDisposable: Disposable {
    override fun dispose() {
    }

    override fun isDisposed(): Boolean {
        return true
    }
}
