/*
 * Can be returned wherever a Disposable is expected, and callers checking isDisposed() treat it as
 * already finished.
 */
package app.data.remote

import io.reactivex.disposables.Disposable

/** Handle of a filter list request: the request can't be stopped, so dispose does nothing and isDisposed() is true. */
class EffectLoadDisposable : Disposable {
    override fun dispose() {}

    override fun isDisposed(): Boolean = true
}
