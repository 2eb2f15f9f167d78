/*
 * Whether the holder is disposed depends only on whether the callback is still held.
 */
package lib.common.core.net

import io.reactivex.disposables.Disposable

/**
 * Holds a request's callback until it is disposed: a caller that goes away disposes the handle, so
 * a late answer finds no callback. With [once], the holder is disposed after its first answer.
 */
class DisposableCallback<T>(callback: T?, val once: Boolean) : Disposable {
    var callback: T? = callback
        private set

    override fun dispose() {
        callback = null
    }

    /**
     * A holder built with a null callback counts as disposed from the start.
     */
    override fun isDisposed(): Boolean = callback == null
}
