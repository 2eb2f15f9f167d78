/*
 * Posts events, now or after a delay, to the default EventBus through one shared instance created
 * when the companion loads.
 */
package core.sdk.common.event

import com.nordelor.base.bus.EventBus

/** Posts events onto the app-wide EventBus, where their subscribers listen. */
class EventDispatcher private constructor(private val bus: EventBus) {

    fun post(event: Any) = bus.post(event)

    /**
     * delayMillis is passed to the bus's postDelay unchanged.
     */
    fun postDelayed(event: Any, delayMillis: Long) = bus.postDelay(event, delayMillis)

    companion object {
        private val instance = EventDispatcher(EventBus.getDefault())

        @JvmStatic
        fun getInstance(): EventDispatcher = instance
    }
}
