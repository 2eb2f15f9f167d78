package com.common.kit.util

/** Media helpers. */
object MediaUtils {
    /** A value made by [init] on its first use. */
    @JvmStatic
    fun <T> createLazy(init: () -> T): u0.b<T> = lazy(init)
}
