/*
 * Sends the guide step event with its value as text. Callers pass 1 for continue and 2 for exit.
 */
package app.ui.guide

import app.ads.core.event.EventBuilders

object GuideStats : EventBuilders() {

    /**
     * @param value 1 为继续。 2 为退出。
     */
    fun logStep(value: Int) {
        val eventBuilder = builder()
        eventBuilder.event = "new_guide_a000"
        eventBuilder.value = value.toString()
        eventBuilder.build().send()
    }
}
