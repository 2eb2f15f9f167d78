/*
 * The manager is created lazily through factory with moduleId and cached, so later get, create,
 * current and getAdMgr calls return the same object. release and destroy are passed on only when
 * the manager is an AdController; otherwise, and before the manager is created, they do nothing.
 */
package com.nordelor.libcoolmoney.ad

/** Makes a page's ad manager for module [moduleId] on first use and keeps it for the page. */
class AdMgrHolder<T>(val moduleId: Int, private val factory: (Int) -> T) {
    private var mgr: T? = null

    fun get(): T = mgr ?: factory(moduleId).also { mgr = it }

    fun create(): T = get()

    /** The manager if the page has made it, else null. */
    fun current(): T? = mgr

    fun getAdMgr(): T? = mgr

    /** Lets the manager's ad go (the page is gone); the manager itself is kept. */
    fun release() {
        (mgr as? adkit.core.AdController)?.release()
    }

    fun destroy() {
        (mgr as? adkit.core.AdController)?.destroy()
    }
}
