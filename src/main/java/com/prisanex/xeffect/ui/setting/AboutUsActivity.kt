package com.prisanex.xeffect.ui.setting

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.setting.widget.HeaderView
import com.prisanex.xeffect.utils.TextViewUtils
import modules.app.effect.EffectViewIds
import core.lib.base.util.ActivityUtils
class AboutUsActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about_us)
        ActivityUtils.setTransparentStatusBar(this)
        // The status bar is made transparent first, so padding is added to the header to keep it
        // from sitting under the status bar.
        ActivityUtils.setStatusBarPadding(this, findViewById<HeaderView>(EffectViewIds.about_us_title_bar))
        ActivityUtils.setLightStatusBar(this)

        TextViewUtils.setCopyRight(
            this, findViewById<TextView>(EffectViewIds.about_us_tv_copyright),
            R.array.setting_about_us_copy_right,
            R.color.use_app_permission_link_text_color
        )

        findViewById<HeaderView>(EffectViewIds.about_us_title_bar).setTitle(getString(R.string.setting_about))
    }
}
