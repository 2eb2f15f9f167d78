package m.a.c0.e.e.a

import io.reactivex.SingleEmitter
import m.a.u_2

/** A Single.create job's emitter, handed on to RxJava's: a(value) = onSuccess, a(error) = tryOnError. */
class a_2<T : Any>(private val emitter: SingleEmitter<in T>) : u_2<T> {
    override fun a(value: T) = emitter.onSuccess(value)

    override fun a(error: Throwable): Boolean = emitter.tryOnError(error)
}
