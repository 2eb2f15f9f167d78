package modules.app.main.ui.effect

import android.view.View
import com.syrovio.xeffect.ui.effect.camera.SyrovioCameraActivity
import modules.app.main.service.view.EffectInfoView

/** The effect info page's camera button: opens the camera to take the effect's photo. */
class CameraButtonClickListener(private val page: EffectInfoView) : View.OnClickListener {
    override fun onClick(v: View) {
        SyrovioCameraActivity.start(v.context, 0)
    }
}
