/*
 * One eagerly built instance holds the listeners, and post calls each of them directly on the
 * posting thread, in registration order.
 */
package lib.framework.event.bus

import java.util.concurrent.CopyOnWriteArrayList

/** Listener registry: post() hands an event to every registered listener until it is unregistered. */
class EventCenter private constructor() {

    fun interface Listener {
        fun onEvent(event: Any)
    }

    /**
     * Copy-on-write, so listeners may register or unregister while a post is running; that post
     * keeps going over the list as it was.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()

    fun register(listener: Listener?) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener)
    }

    fun unregister(listener: Any?) {
        listeners.remove(listener)
    }

    fun post(event: Any) {
        for (listener in listeners) listener.onEvent(event)
    }

    companion object {
        private val instance = EventCenter()

        @JvmStatic
        fun getInstance(): EventCenter = instance
    }
}
