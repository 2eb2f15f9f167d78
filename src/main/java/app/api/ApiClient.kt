/*
 * ActionManager is a lazily created singleton, its creation synchronized, whose loadModuleData
 * adapts StoreDataMgr's listener to ApiClient.Callback. Results pass through unchanged, and an
 * error that is not already a NetworkException is wrapped in one with its message and the original
 * as the cause.
 */
package app.api

import app.http.error.NetworkException
import com.prisanex.xeffect.api.store.enity.PageDataBean
import com.prisanex.xeffect.store.StoreDataMgr

/**
 * Loads content-store modules for the screens that show them.
 */
object ApiClient {

    interface Callback {
        fun onResult(data: PageDataBean)
        fun onError(e: Exception)
    }

    class ActionManager private constructor() {

        /**
         * Asks the store, through [StoreDataMgr] and its cache, for page [pageId] of module
         * [moduleId]. The answer's map holds the module and its child modules; a failed request
         * goes to onError as a [NetworkException].
         */
        fun loadModuleData(moduleId: Int, pageId: Int, callback: Callback) {
            StoreDataMgr.getInstance().loadPage(moduleId, pageId, object : StoreDataMgr.Listener {
                // The bean is handed over as StoreDataMgr delivered it, on whatever thread that
                // listener runs.
                override fun onSuccess(bean: PageDataBean) = callback.onResult(bean)

                // the callers tell a failed store request by NetworkException
                override fun onError(e: Exception) = callback.onError(e as? NetworkException ?: NetworkException(e.message, e))
            })
        }

        companion object {
            @get:JvmName("instance")
            private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActionManager() }

            @JvmStatic
            fun getInstance(): ActionManager = instance
        }
    }
}
