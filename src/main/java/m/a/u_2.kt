package m.a

/** The emitter a Single's job reports to: a(value) delivers the result, a(error) the failure (false when nobody takes it). */
interface u_2<T> {
    fun a(value: T)

    fun a(error: Throwable): Boolean
}
