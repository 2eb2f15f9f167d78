/*
 * Keeps one reload per key, in insertion order. From the first registration on, it watches the
 * default network through a callback that is never unregistered. Each onAvailable takes and clears
 * the whole map under the lock, then posts the taken reloads to the main looper, so a reload runs
 * at most once per registration.
 */
package app.main.core.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import common.util.AppGlobals
import java.util.LinkedHashMap

/**
 * Retries waiting for the network: a page that could not load offline registers its reload under
 * its name; once a network becomes available every waiting reload runs (once) on the main thread.
 * remove() drops a page's reload, e.g. when it loaded anyway or went away.
 */
class CallbackRegistry private constructor() {
    private val pending = LinkedHashMap<String, Runnable>()
    private var watching = false

    @Synchronized
    fun register(key: String, action: Runnable?) {
        if (action == null) return
        pending[key] = action
        // If a default network already exists, the system reports it at once, so the first reload
        // registered while online runs soon after. Keys registered later wait for the next
        // onAvailable.
        if (!watching) {
            val manager = AppGlobals.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            manager?.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = runPending()
            })
            // With no connectivity service, watching stays false and the next register tries
            // again.
            watching = manager != null
        }
    }

    @Synchronized
    fun remove(key: String) {
        pending.remove(key)
    }

    private fun runPending() {
        val actions = synchronized(this) { pending.values.toList().also { pending.clear() } }
        if (actions.isNotEmpty()) Handler(Looper.getMainLooper()).post { actions.forEach { it.run() } }
    }

    companion object {
        @get:JvmName("instance")
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CallbackRegistry() }

        @JvmStatic
        fun getInstance(): CallbackRegistry = instance
    }
}
