package com.prisanex.xeffect.effect

import android.graphics.Bitmap
import java.util.concurrent.atomic.AtomicBoolean
import s0.a.a0.a
import s0.a.a0.b

abstract class ResultGenerator<E> : b {
    @JvmField
    var listener: ResultListener<E>? = null

    @JvmField
    val running = AtomicBoolean(false)

    @JvmField
    val compositeDisposable: Lazy<a> = lazy {
        a()

    }

    abstract fun start(force: Boolean)

    open fun notifyStart(){
        this.listener?.onStart()
    }

    fun isRunning(): Boolean = running.get()

    /**
     * Returns false without starting while a run is active; otherwise it starts with force set to
     * false.
     */
    fun tryStart(): Boolean {
        if (isRunning()) {
            return false
        }
        start(false)
        return true
    }

    override fun dispose() {
        running.set(false)
        getCompositeDisposable().a()
    }

    /**
     * Reports disposed whenever no run is active, including before the first start.
     */
    override fun isDisposed(): Boolean {
        return !isRunning()
    }

    /**
     * running is cleared before the listener runs, so the listener may call tryStart again.
     */
    open fun notifyResult(result: E) {
        running.set(false)
        this.listener?.onResult(result)
    }

    /**
     * Like notifyResult, this clears running first; e may be null.
     */
    open fun notifyError(e: Throwable?) {
        running.set(false)
        this.listener?.onError(e)
    }

    fun getCompositeDisposable(): a = compositeDisposable.value

    /** clear, called on the lazily made container itself. */
    fun Lazy<a>.a() = value.a()

    /** scheduleDirect: runs [run] on the scheduler. */
    fun io.reactivex.Scheduler.a(run: Runnable): b = scheduleDirect(run)

    open fun addDisposable(d: b?) {
        getCompositeDisposable().b(d!!)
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
