package h.a0.a

/** A permission callback: a(data) gets the permissions the request granted or denied. */
fun interface a<T> {
    fun a(data: T)
}
