/*
 * Wraps a result callback in a DisposableCallback and keeps the subscription in disposable, which
 * the caller sets. dispose ends both, while isDisposed reports only the callback holder's state.
 */
package app.core.money.repo

import io.reactivex.disposables.Disposable
import lib.common.core.net.DisposableCallback

/**
 * One request of a repo: onResult hands the answer to the callback (once, with [once]); disposing
 * the request (the repo's clear) ends its subscription and drops a late answer.
 */
class ApiRequest<T>(callback: ((T?, Throwable?) -> Unit)?, once: Boolean) : Disposable {
    private val holder = DisposableCallback(callback, once)
    var disposable: Disposable? = null
    var finished = false
        private set

    fun onResult(data: T?, error: Throwable?) {
        holder.callback?.invoke(data, error)
        if (holder.once) holder.dispose()
    }

    fun onFinish() {
        // Only sets the flag; it neither calls back nor disposes anything.
        finished = true
    }

    override fun dispose() {
        holder.dispose()
        disposable?.dispose()
    }

    override fun isDisposed(): Boolean = holder.isDisposed
}
