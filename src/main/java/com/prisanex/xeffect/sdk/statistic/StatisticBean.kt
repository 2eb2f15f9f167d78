/*
 * Collects an event's fields in a Builder, which folds alternative field names into one operation
 * name and one params map; sendStatistic hands both to Event. build can run again after fields
 * change, each time making a new StatisticBean.
 */
package com.prisanex.xeffect.sdk.statistic

import com.cs.bd.buytracker.data.http.model.vrf.Event

/** One statistics event: its operation (the event's name) and the fields it was built with. */
class StatisticBean private constructor(val operation: String?, val params: Map<String, String>) {

    /** Uploads the event through the statistics channel. */
    fun sendStatistic() {
        Event(operation, params).send()
    }

    /** The fields of an event; a page view may give only its page. */
    class Builder {
        var operation: String? = null
        var operationId: String? = null
        var operationCode: String? = null
        @JvmField
        var eventId: String? = null
        var eventCode: String? = null
        var page: String? = null
        var tab: Any? = null
        var entrance: Any? = null
        var target: Any? = null
        var statusValue: Any? = null
        /** The content the event is about (its target), under the names some pages set. */
        var contentId: Any? = null
        @JvmField
        var mapId: Any? = null

        fun build(): StatisticBean {
            // Keeps insertion order page, tab, entrance, target, status and skips null fields;
            // non-string values go through toString. Example: only page "home" and tab 2 give
            // operation "home" and params {page=home, tab=2}.
            val params = LinkedHashMap<String, String>()
            page?.let { params["page"] = it }
            tab?.let { params["tab"] = it.toString() }
            entrance?.let { params["entrance"] = it.toString() }
            (target ?: contentId ?: mapId)?.let { params["target"] = it.toString() }
            statusValue?.let { params["status"] = it.toString() }
            // The first non-null of operation, operationId, operationCode, eventCode, eventId,
            // then page names the event.
            return StatisticBean(operation ?: operationId ?: operationCode ?: eventCode ?: eventId ?: page, params)
        }
    }
}
