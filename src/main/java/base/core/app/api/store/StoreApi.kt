package base.core.app.api.store

/** The content store's api, under the name the com.prisanex files use. */
typealias StoreApi = app.cache.activation.api.StoreApi
