package app.effect.syrovio.ui

import android.content.Intent
import app.analytics.EventTracker
import app.effect.EffectItem
import com.garnobex.incall.smallvideo.main.SmallVideoListActivity
import com.prisanex.xeffect.ui.cutout.CutoutActivity
import com.syrovio.xeffect.effect.galberio.face.GalberioActivity
import com.prisanex.xeffect.ui.album.ImageSelectorActivity as SyrovioImageSelectorActivity
import com.syrovio.xeffect.ui.baby.BabyMainActivity

/**
 * A tapped effect tile: a locked effect first offers its unlock, any other opens its screen, as
 * SyrovioFragment.openEffect routes them. The click is tracked either way; fast repeats are dropped.
 */
class AdapterClickListener(private val fragment: EffectFragment) : (EffectItem<*>) -> Unit {
    override fun invoke(item: EffectItem<*>) {
        if (fragment.clickThrottle.isFastClick) return
        val activity = fragment.activity
        if (activity != null && fragment.entranceUnlockMgr?.handleEffectEntranceClick(activity, item.id, 0) != true) {
            when (item.id) {
                4 -> CutoutActivity.start(activity, null)
                9 -> SmallVideoListActivity.start(activity, true)
                10 -> activity.startActivity(Intent(activity, GalberioActivity::class.java))
                11 -> BabyMainActivity.start(activity, false)
                else -> SyrovioImageSelectorActivity.start(activity, item.id)
            }
        }
        EventTracker.trackClick(
            when (item.id) {
                1 -> "3"
                2 -> "2"
                3 -> "4"
                4 -> "7"
                5 -> "8"
                6 -> "10"
                7 -> "11"
                8 -> "15"
                9 -> "16"
                10 -> "17"
                11 -> "18"
                else -> "1"
            }, "1"
        )
    }
}
