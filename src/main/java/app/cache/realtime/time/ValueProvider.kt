/*
 * Defines a single-method source that returns a value of type T from get.
 */
package app.cache.realtime.time

interface ValueProvider<T> {
    fun get(): T
}
