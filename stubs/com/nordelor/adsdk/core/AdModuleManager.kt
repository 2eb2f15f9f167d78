// Stand-in for the maker's ad request library: makes ad modules by source id and preloads them.
package com.nordelor.adsdk.core

import adsdk.core.AdModule
import android.app.Activity
import com.nordelor.libadrequest.adsdk.callback.AdModuleCallback
import java.util.concurrent.CopyOnWriteArrayList

class AdModuleManager private constructor() {
    private val modules = HashMap<Int, CopyOnWriteArrayList<AdModule>>()

    /** Makes a module for [moduleId] under [sourceId]; [callback] sets it up before it is kept. */
    @Synchronized
    fun createModule(sourceId: Int, moduleId: Int, callback: AdModuleCallback?): AdModule {
        val module = AdModule(moduleId)
        callback?.onModulePrepare(module)
        callback?.onModuleCreate(module)
        modules.getOrPut(sourceId) { CopyOnWriteArrayList() }.add(module)
        return module
    }

    /** Loads every module made under [sourceId] that holds no ad yet. */
    fun preloadModule(sourceId: Int, activity: Activity?) {
        val list = synchronized(this) { modules[sourceId]?.toList() } ?: return
        list.filter { it.adSource == null }.forEach { it.load(activity) }
    }

    /** Lets the ads of the modules made for [moduleId] go, and the modules with them. */
    @Synchronized
    fun release(moduleId: Int) {
        modules.values.forEach { list -> list.filter { it.moduleId == moduleId }.forEach { it.adSource?.release(); list.remove(it) } }
    }

    companion object {
        private val instance = AdModuleManager()

        @JvmStatic
        fun getInstance(): AdModuleManager = instance
    }
}
