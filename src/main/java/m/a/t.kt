package m.a

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import m.a.z.c

/**
 * RxJava's Single under its shrunk name: t.a { } runs a job that reports to an emitter,
 * b(scheduler) picks the thread it runs on, a(scheduler) the thread that hears the result, and
 * a(onSuccess, onError) starts it.
 */
class t<T : Any>(private val single: io.reactivex.Single<T>) {

    fun b(scheduler: Scheduler): t<T> = t(single.subscribeOn(scheduler))

    fun a(scheduler: Scheduler): t<T> = t(single.observeOn(scheduler))

    fun a(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): c = Subscription(single.subscribe(onSuccess, onError))

    private class Subscription(private val job: Disposable) : c {
        override fun dispose() = job.dispose()

        override fun b(): Boolean = job.isDisposed
    }

    companion object {
        @JvmStatic
        fun <T : Any> a(job: (u_2<T>) -> Unit): t<T> = t(io.reactivex.Single.create { emitter ->
            job(object : u_2<T> {
                override fun a(value: T) = emitter.onSuccess(value)

                override fun a(error: Throwable): Boolean = emitter.tryOnError(error)
            })
        })
    }
}
