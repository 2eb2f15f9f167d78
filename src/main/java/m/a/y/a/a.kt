package m.a.y.a

import io.reactivex.Scheduler

/** RxAndroid's AndroidSchedulers under its shrunk name: a() is the main-thread scheduler. */
object a {
    @JvmStatic
    fun a(): Scheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
}

/** Scheduler.scheduleDirect under its shrunk name. */
fun io.reactivex.Scheduler.a(run: () -> Unit): io.reactivex.disposables.Disposable = scheduleDirect(run)
