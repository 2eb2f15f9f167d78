package h.i.a.k.n

import com.bumptech.glide.load.engine.DiskCacheStrategy

/** Glide's disk cache strategies under their shrunk names: a is ALL. */
object j {
    @JvmField
    val a: DiskCacheStrategy = DiskCacheStrategy.ALL
}
