package h.i.a

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.FutureTarget

/**
 * A Glide request under its shrunk name: [G] is the model to load (set with [K]), a(skip) is
 * skipMemoryCache and e() submits it, giving the future of the loaded resource.
 */
class f<T>(private var builder: RequestBuilder<T>) {
    @JvmField
    var G: Any? = null

    @JvmField
    var K: Boolean = false

    fun a(skipMemoryCache: Boolean): f<T> = apply { builder = builder.skipMemoryCache(skipMemoryCache) }

    fun e(): FutureTarget<T> = (if (K) builder.load(G) else builder).submit()
}
