package com.syrovio.xeffect.ui.setting

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.syrovio.xeffect.ui.setting.widget.HeaderView
import com.prisanex.xeffect.R

import app.ViewIds
import shared.effect.app.util.AppFlavor
import com.prisanex.xeffect.utils.TextViewUtils.setCopyRight as applyCopyright
import shared.base.ui.statusbar.StatusBarUtil

/**
 *
 * 关于我们页面
 *
 */
class SyrovioAboutUsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The plain activity_about_us layout is used only when none of isLightBrand,
        // isLightPartnerBrand and isEffectBrand is set; any one of them selects the quwan layout.
        if (!AppFlavor.isLightBrand) {
            if (!AppFlavor.isLightPartnerBrand) {
                if (!AppFlavor.isEffectBrand) {
                    setContentView(R.layout.activity_about_us)
                } else {
                    setContentView(R.layout.activity_about_us_quwan)
                }
            } else {
                setContentView(R.layout.activity_about_us_quwan)
            }
        } else {
            setContentView(R.layout.activity_about_us_quwan)
        }

        StatusBarUtil.initStatusBar(this)

        val viewsInAnimation = arrayOf<View>(findViewById(ViewIds.about_us_title_bar))
        StatusBarUtil.offsetViewsForStatusBar(this, viewsInAnimation)
        StatusBarUtil.applyStatusBarStyle(this)

        findViewById<HeaderView>(ViewIds.about_us_title_bar).setTitle(this.getString(R.string.setting_about))
        if (AppFlavor.isMainBrand) {
            applyCopyright(this,findViewById(ViewIds.about_us_tv_copyright),
                R.array.setting_about_us_copy_right_syrovio,
                R.color.use_app_permission_link_text_color)
        } else if (AppFlavor.isEffectBrand) {
            applyCopyright(this,findViewById(ViewIds.about_us_tv_copyright),
                R.array.setting_about_us_copy_right_effect,
                R.color.use_app_permission_link_text_color)
        } else if (AppFlavor.isLightPartnerBrand) {
            applyCopyright(this,findViewById(ViewIds.about_us_tv_copyright),
                R.array.setting_about_us_copy_right_youtuo,
                R.color.use_app_permission_link_text_color)
        } else if (AppFlavor.isPartnerBrand) {
            applyCopyright(this,findViewById(ViewIds.about_us_tv_copyright),
                R.array.setting_about_us_copy_right_quwan,
                R.color.use_app_permission_link_text_color)
        } else {
            applyCopyright(this,findViewById(ViewIds.about_us_tv_copyright),
                R.array.setting_about_us_copy_right_effect,
                R.color.use_app_permission_link_text_color)
        }
    }

}
