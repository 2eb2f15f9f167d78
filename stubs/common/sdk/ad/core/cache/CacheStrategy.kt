// Stand-in for the maker's ad mediation SDK: a module given a cache strategy keeps a loaded,
// unshown ad for its next load (AdModule.cacheStrategy turns AdConfiguration.enableCache on).
package common.sdk.ad.core.cache

class CacheFactory

class CacheStrategy(val factory: CacheFactory)
