/*
 * The property has no field of its own: reads and writes go straight to AdTimeRecord.lastShowTime,
 * and Java sees static getLastShowTime and setLastShowTime.
 */
package base.app.effect.ad

import common.app.base.ad.AdTimeRecord

/**
 * The last interstitial show time, shared with the other main-screen interstitials so that one
 * interval applies to all of them.
 */
object AdShowRecord {
    @JvmStatic
    var lastShowTime: Long
        get() = AdTimeRecord.lastShowTime
        set(value) {
            AdTimeRecord.lastShowTime = value
        }
}
