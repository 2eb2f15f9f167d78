/*
 * Serves store page data, answering from an in-memory cache keyed "moduleId#pageId" when it can
 * and refreshing from the server in the background. On a cache hit the server refresh runs without
 * the listener, so the caller is notified only once. The server path builds a device and app
 * header as JSON, encodes it, and calls the store API on an IO coroutine. It reports the result on
 * the main thread and then caches every returned module, which later loadPage calls read.
 */
package com.prisanex.xeffect.store

import android.text.TextUtils
import base.common.sdk.util.AppUtils
import base.common.sdk.util.EncodeUtils
import com.common.base.util.NetworkUtils
import base.core.app.api.store.StoreApi
import base.core.app.cache.data.DataCache
import base.core.app.cache.data.DataCacheConfig
import base.core.app.cache.data.DefaultDataCache
import base.core.app.util.ChannelHelper
import com.cs.statistic.StatisticsManager
import com.google.gson.Gson
import com.prisanex.xeffect.App
import com.prisanex.xeffect.api.store.enity.ModuleData
import com.prisanex.xeffect.api.store.enity.PageDataBean
import com.prisanex.xeffect.api.store.enity.Phead
import com.prisanex.xeffect.faceapi.except.NoNetworkException
import java.util.HashMap
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class StoreDataMgr {

    /**
     * Filled only by loadModuleDataFromServer, each module under its own "moduleId#pageid" key.
     */
    private val cache: DataCache<ModuleData> = DefaultDataCache(DataCacheConfig())

    companion object {
        // The SYNCHRONIZED lazy builds a single shared instance on first access, even under
        // concurrent calls.
        @get:JvmName("instance")
        private val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { StoreDataMgr() }

        @JvmStatic
        fun getInstance(): StoreDataMgr = instance
    }

    interface Listener {
        fun onSuccess(bean: PageDataBean)
        fun onError(e: Exception)
    }


    /**
     * serverUpdate only matters on a cache hit, where false skips the network; without a cache
     * entry the server is always queried.
     */
    fun loadPage(moduleId: Int, pageId: Int, listener: Listener?, serverUpdate: Boolean = true) {

        val key = "$moduleId#$pageId"
        val hasCache = cache.contains(key)

        if (hasCache) {

            val data = cache.get(key)!!
            val dataMap = manualPut(moduleId, pageId, data)

            listener?.onSuccess(PageDataBean(moduleId, pageId, dataMap))

            if (!serverUpdate) {
                return
            }
        }

        // The listener is passed only when nothing was cached, so failures of a background refresh
        // after a hit are not reported.
        loadModuleDataFromServer(moduleId, pageId, if (hasCache) null else listener)

    }

    /**
     * Adds child modules only if they are cached under the same pageId. For example, module 5 with
     * children 7 and 9 on page 2, where only "7#2" is cached, yields keys 5 and 7.
     */
    private fun StoreDataMgr.manualPut(moduleId: Int, pageId: Int, data: ModuleData): HashMap<Int, ModuleData> {
        val dataMap = HashMap<Int, ModuleData>()
        dataMap[moduleId] = data

        data.childmodules?.let {
            it.forEach {
                val subId = "${it.moduleId}#$pageId"
                val subData = cache.get(subId)

                if (subData != null) {
                    dataMap[it.moduleId] = subData
                }
            }
        }
        return dataMap
    }

    fun loadModuleDataFromServer(moduleId: Int, pageId: Int, listener: Listener?) {
        // With no connection the error is delivered immediately on the calling thread, not on the
        // main thread.
        if(!NetworkUtils.isNetworkConnected(App.context)){
            listener?.onError(NoNetworkException("no network to load server data"))
            return
        }

        val storeApi = App.instance.let {
            val apiCategory = it.retrofit
            apiCategory!!.create(StoreApi::class.java)
        }

        var adid = AppUtils.getAndroidId(App.context)
        var channel = ChannelHelper.getChannel(App.context)
        var userId = StatisticsManager.getUserId(App.context)

        // Blank identifiers are replaced with fixed fallbacks so the header always carries values.
        var pheadStr: String = Gson().let {
            if (TextUtils.isEmpty(adid)) {
                adid = "999"
            }
            if (TextUtils.isEmpty(channel)) {
                channel = "unknow"
            }
            if (TextUtils.isEmpty(userId)) {
                userId = "999"
            }

            // 1 when the Google Play package is installed
            var googleplayinstall: Int = 0
            App.context?.let {
                try {
                    it.packageManager.getPackageInfo("com.android.vending", 1024)
                    googleplayinstall = 1
                } catch (e: Exception) {
                    // not installed, keep 0
                }
            }

            val phead = Phead(2, adid, channel!!, userId, null, 103, App.context.packageName,
                AppUtils.getVersionCode(App.context).toInt(), AppUtils.getVersionName(App.context), Integer.parseInt("121"), "CN",
                "zh", null, 1, 0, googleplayinstall)

            it.toJson(phead)
        }


        var phead = EncodeUtils.encode(pheadStr.toByteArray())

        GlobalScope.launch(Dispatchers.IO) {

            try {
                // A timeout throws a cancellation exception, which the catch below turns into
                // onError.
                val pageBeanResult = withTimeout(10000) {
                    storeApi.getModuleData(moduleId, phead, pageId)
                }

                val data = pageBeanResult.data;

                var moduleData = data[moduleId]
                // If the requested module is missing, the whole response is treated as an error
                // and nothing is cached.
                moduleData ?: throw Exception("module data is null")

                val pageDataBean = PageDataBean(moduleData!!.moduleId, moduleData.pageid, pageBeanResult.data)

                // The listener is notified before the cache writes below, so an immediate loadPage
                // may still miss.
                GlobalScope.launch(Dispatchers.Main) {
                    listener?.onSuccess(pageDataBean)
                }


                // put new values to cache
                for ( key in pageBeanResult.data.keys) {
                    var sub = pageBeanResult.data[key]

                    if (sub != null) {
                        // Child modules are stored under their own ids too, which is what lets
                        // manualPut find them later.
                        cache.put("$key#${sub.pageid}", sub)
                    }
                }

            } catch (e: Exception) {
                GlobalScope.launch(Dispatchers.Main) {
                    listener?.onError(e)
                }
            }


        }

    }


}
