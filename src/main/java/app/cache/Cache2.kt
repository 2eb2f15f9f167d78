/*
 * Contract for a string-keyed cache that stores, checks and returns values.
 */
package app.cache

interface Cache2<T> {
    fun put(cacheKey:String,value:T)
    fun contains(cacheKey:String):Boolean
    fun get(cacheKey:String):T
}
