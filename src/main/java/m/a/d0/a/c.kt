package m.a.d0.a

import io.reactivex.Scheduler

/** RxJava's io scheduler (Schedulers.io()) under its shrunk name. */
val c: Scheduler
    get() = io.reactivex.schedulers.Schedulers.io()
