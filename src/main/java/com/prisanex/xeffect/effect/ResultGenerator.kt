/*
 * Base for asynchronous jobs that produce one result of type E and report it to a listener. Start
 * implementations set running, and notifyResult or notifyError clear it, so tryStart refuses to
 * begin while a job is in flight. Subclasses register their Rx subscriptions through addDisposable
 * into a lazily created CompositeDisposable. dispose clears that CompositeDisposable and marks the
 * job stopped.
 */
package com.prisanex.xeffect.effect

import android.graphics.Bitmap
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class ResultGenerator<E> : Disposable {
    @JvmField
    var listener: ResultListener<E>? = null

    @JvmField
    val running = AtomicBoolean(false)

    @JvmField
    val compositeDisposable: Lazy<CompositeDisposable> = lazy {
        CompositeDisposable()

    }

    abstract fun start(force: Boolean)

    open fun notifyStart(){
        this.listener?.onStart()
    }

    fun isRunning(): Boolean = running.get()

    fun tryStart(): Boolean {
        if (isRunning()) {
            return false
        }
        start(false)
        return true
    }

    override fun dispose() {
        running.set(false)
        getCompositeDisposable().clear()
    }

    override fun isDisposed(): Boolean {
        // Disposed simply means not running, so a job that has already delivered its result also
        // reports itself disposed.
        return !isRunning()
    }

    open fun notifyResult(result: E) {
        running.set(false)
        this.listener?.onResult(result)
    }

    open fun notifyError(e: Throwable?) {
        running.set(false)
        this.listener?.onError(e)
    }

    fun getCompositeDisposable(): CompositeDisposable = compositeDisposable.value

    open fun addDisposable(d: Disposable?) {
        getCompositeDisposable().add(d!!)
    }

    fun recycleBitmaps(vararg bitmaps: Bitmap?) {
        bitmaps.forEach { bitmap ->
            bitmap?.run {
                if (!isRecycled) {
                    recycle()
                }
            }
        }
    }


    interface ResultListener<T> {
        fun onStart()
        fun onResult(result: T)
        fun onError(e: Throwable?)
    }
}
