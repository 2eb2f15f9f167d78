/*
 * Routes a tap on an effect tile. The throttle drops quick repeats, and the unlock manager gets
 * the first say. The main screen opens the effect only when the unlock manager does not take the
 * tap.
 */
package app.effect.syrovio.ui

import app.effect.EffectItem
import app.feature.result.EffectData
import com.syrovio.xeffect.ui.main.SyrovioMainActivity

/**
 * A tapped effect tile: a locked effect first offers its unlock; any other opens its screen through
 * the main screen's openResultEffect, which also tracks it. Fast repeats are dropped.
 */
class AdapterClickListener(private val fragment: EffectFragment) : (EffectItem<*>) -> Unit {
    override fun invoke(item: EffectItem<*>) {
        if (fragment.clickThrottle.isFastClick) return
        val activity = fragment.activity as? SyrovioMainActivity ?: return
        // A missing unlock manager gives null, which is not true, so the effect opens directly.
        // Entrance 0 is passed through as given.
        if (fragment.entranceUnlockMgr?.handleEffectEntranceClick(activity, item.id, 0) != true) {
            activity.openResultEffect(EffectData(item.id, 0, ""))
        }
    }
}
