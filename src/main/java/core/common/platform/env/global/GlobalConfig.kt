/*
 * Holds one switch object whose answer is read from AdProvider on each call, not cached.
 */
package core.common.platform.env.global

import app.ad.AdProvider

/** App-wide switches of the money pages. */
object GlobalConfig {
    /** Whether the reward videos that double coins are on. */
    val featureSwitch = FeatureSwitch()

    class FeatureSwitch {
        fun isEnabled(): Boolean = AdProvider.isInsenAdEnabled()
    }
}
