/*
 * Storage backend that ModuleDataCache uses as its disk level.
 */
package app.cache

import com.prisanex.xeffect.api.store.enity.ModuleData

interface ModuleStore {
    fun contains(cacheKey:String):Boolean
    fun put(cacheKey:String,data: ModuleData): Boolean
    fun get(cacheKey:String): ModuleData?
}
