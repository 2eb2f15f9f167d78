/*
 * The id returned chooses which added handler receives the event.
 */
package lib.money.core.event

/** An event routed by its id(), as RxEventListener hands each one to the handler added for it. */
interface RxEvent {
    fun id(): Int
}
