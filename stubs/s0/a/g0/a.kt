// Stand-in for RxJava 2's Schedulers under its shrunk name (s0.a.g0.a): c is the io scheduler.
package s0.a.g0

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object a {
    @JvmField
    val c: Scheduler = Schedulers.io()
}
