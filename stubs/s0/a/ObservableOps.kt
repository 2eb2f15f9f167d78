// Stand-in for RxJava 2's Observable operators under their shrunk names (s0.a): a(time, unit) is
// timeout, a(scheduler) observeOn and b(scheduler) subscribeOn; each hands on to the real operator.
package s0.a

import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit

fun <T> Observable<T>.a(time: Long, unit: TimeUnit): Observable<T> = timeout(time, unit)

fun <T> Observable<T>.a(scheduler: Scheduler): Observable<T> = observeOn(scheduler)

fun <T> Observable<T>.b(scheduler: Scheduler): Observable<T> = subscribeOn(scheduler)
