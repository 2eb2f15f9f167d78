package app.analytics

import app.ads.core.event.EventBuilders

/**
 * One statistics event of the effect screens: the operation, the tab or entrance it happened on,
 * and the content it concerns.
 */
internal fun sendEffectEvent(operation: String, tab: String?, content: Any? = null) {
    val builder = EventBuilders.create()
    builder.operation = operation
    builder.entrance = tab
    builder.value = content?.toString()
    builder.build().send()
}
