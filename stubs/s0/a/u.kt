// Stand-in for RxJava 2's Single under the shrunk name the code uses (s0.a.u); it hands every
// call on to io.reactivex.Single.
package s0.a

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class u<T> private constructor(private val single: Single<T>) {

    /** timeout */
    fun a(time: Long, unit: TimeUnit): u<T> = u(single.timeout(time, unit))

    /** observeOn */
    fun a(scheduler: Scheduler): u<T> = u(single.observeOn(scheduler))

    /** subscribeOn */
    fun b(scheduler: Scheduler): u<T> = u(single.subscribeOn(scheduler))

    /** subscribe */
    fun a(onSuccess: Consumer<in T>, onError: Consumer<in Throwable>): s0.a.a0.b =
        single.subscribe(onSuccess, onError)

    companion object {
        /** create */
        @JvmStatic
        fun <T> a(source: x<T>): u<T> = u(Single.create(source))
    }
}
