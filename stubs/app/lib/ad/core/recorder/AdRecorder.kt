// Stand-in for the maker's ad library: counts each ad event of a module.
package app.lib.ad.core.recorder

import core.sdk.ads.module.source.AdData

open class AdRecorder {
    private val counts = HashMap<String, Int>()

    open fun record(moduleId: Int, event: String, data: AdData?) {
        val key = "$moduleId:$event"
        counts[key] = (counts[key] ?: 0) + 1
    }

    fun count(moduleId: Int, event: String): Int = counts["$moduleId:$event"] ?: 0
}

class AdRecorderWrapper(val recorder: AdRecorder) {
    fun record(moduleId: Int, event: String, data: AdData?) = recorder.record(moduleId, event, data)
}
