package m.a

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit

/**
 * RxJava's Observable under its shrunk name (also what the store api's calls return): n_2.a { }
 * runs a job that reports to an emitter, a(time, unit) gives up after that long, b(scheduler) picks
 * the thread it runs on, a(scheduler) the thread that hears it, and a(observer) starts it.
 */
class n_2<T : Any>(private val observable: Observable<T>) {

    fun a(timeout: Long, unit: TimeUnit): n_2<T> = n_2(observable.timeout(timeout, unit))

    fun b(scheduler: Scheduler): n_2<T> = n_2(observable.subscribeOn(scheduler))

    fun a(scheduler: Scheduler): n_2<T> = n_2(observable.observeOn(scheduler))

    fun a(observer: Observer<in T>) = observable.subscribe(observer)

    companion object {
        @JvmStatic
        fun <T : Any> a(source: p_2<T>): n_2<T> = n_2(Observable.create(source))
    }
}
