/*
 * Shows the effect info layout and wires its camera button to a CameraButtonClickListener. The
 * activity passes itself to that listener as the EffectInfoView it implements.
 */
package com.prisanex.xeffect.ui.effect

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.prisanex.xeffect.R
import kotlinx.android.synthetic.main.activity_effect_info.*
import modules.app.main.service.view.EffectInfoView
import modules.app.main.ui.effect.CameraButtonClickListener

class EffectInfoActivity : AppCompatActivity(), EffectInfoView {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_effect_info)
        effect_info_btn_camera.setOnClickListener(CameraButtonClickListener(this))
    }
}
