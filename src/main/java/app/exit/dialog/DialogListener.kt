/*
 * Opens the effect the exit dialog recommended, through the main screen, as an EffectData with the
 * given type, 0 and an empty string.
 */
package app.exit.dialog

import app.feature.result.EffectData
import com.syrovio.xeffect.ui.main.SyrovioMainActivity

/**
 * Exit dialog's "try now": opens the recommended effect from the main screen.
 */
class DialogListener(private val activity: SyrovioMainActivity) : (Int) -> Unit {
    override fun invoke(effectType: Int) {
        activity.openResultEffect(EffectData(effectType, 0, ""))
    }
}
