/*
 * Sends one statistic per click under a fixed operation id, with the button and the effect
 * position filled in. A lazy single instance serves all callers.
 */
package core.app.effect.report

import com.prisanex.xeffect.sdk.statistic.StatisticBuilderFactory

/** The statistics of the effect-unlock dialog's buttons. */
class UnlockStatistic private constructor() {

    /** A click: [target] "0" the close button, "1" the unlock button; [entrance] the effect position. */
    fun report(target: String, entrance: String) {
        // A fresh builder for each report, so no field carries over between clicks.
        val builder = StatisticBuilderFactory.create()
        builder.operationId = "home_unlock_a000"
        builder.target = target
        builder.entrance = entrance
        builder.build().sendStatistic()
    }

    companion object {
        val instance: UnlockStatistic by lazy { UnlockStatistic() }
    }
}
