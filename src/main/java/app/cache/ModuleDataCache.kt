/*
 * Two-level cache for ModuleData that keeps a HashMap in memory in front of a ModuleStore on disk.
 * Writes go to both levels. Reads try memory first and fall back to the store, copying any hit
 * into memory so the next read for that key skips the disk.
 */
package app.cache

import com.prisanex.xeffect.api.store.enity.ModuleData

class ModuleDataCache(

    /**
     * 磁盘缓存
     */
    private val mDataBeanCache: ModuleStore
): Cache2<ModuleData?> {

    /**
     * 内存缓存
     */
    private val memoryCache: HashMap<String,ModuleData> = hashMapOf()


    override fun put(cacheKey: String, value: ModuleData?) {
        // A null value is dropped silently, so nothing is written to either level.
        value?.let {
            memoryCache[cacheKey] = it
            mDataBeanCache.put(cacheKey,it)
        }
    }

    override fun get(cacheKey: String): ModuleData? {
        // 避免多次访问磁盘,否则没有必要进行缓存
        var value = memoryCache[cacheKey];
        if(value == null) {
            value = mDataBeanCache.get(cacheKey);
            if(value != null) {
                memoryCache[cacheKey] = value
            }
        }
        return value
    }

    override fun contains(cacheKey: String): Boolean {
        // A key counts as present if either level has it, even if it is not yet in memory.
        return memoryCache.containsKey(cacheKey) || mDataBeanCache.contains(cacheKey);
    }

}
