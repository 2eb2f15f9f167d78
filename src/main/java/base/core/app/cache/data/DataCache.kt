package base.core.app.cache.data

/** The store's module cache under the names the com.prisanex files use: the two-level cache of app.cache. */
typealias DataCache<T> = app.cache.Cache2<T?>

/** The cache's disk level: the preferences store. */
typealias DataCacheConfig = app.cache.SharedPrefsStore

/** The memory cache over its disk level. */
typealias DefaultDataCache = app.cache.ModuleDataCache
