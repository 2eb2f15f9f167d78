package m.a.y.a

import io.reactivex.Scheduler

/** RxAndroid's AndroidSchedulers under its shrunk name: a() is the main-thread scheduler. */
object a {
    @JvmStatic
    fun a(): Scheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
}
