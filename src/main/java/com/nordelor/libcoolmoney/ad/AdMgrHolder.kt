package com.nordelor.libcoolmoney.ad

/** Makes a page's ad manager for module [moduleId] on first use and keeps it for the page. */
class AdMgrHolder<T>(val moduleId: Int, private val factory: (Int) -> T) {
    private var mgr: T? = null

    fun get(): T = mgr ?: factory(moduleId).also { mgr = it }

    fun create(): T = get()
}
