/*
 * Settings screen that sets the header title and the status bar, records one tracking event, then
 * gives each row a SettingClickListener that differs only by an index from 0 to 4.
 */
package com.prisanex.xeffect.ui.setting

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.nordelor.base.widget.RippleView
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.setting.widget.HeaderView
import modules.app.effect.EffectViewIds
import app.analytics.EventTracker
import core.lib.base.util.ActivityUtils
import app.core.xeffect.ui.SettingClickListener
class SettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // The header uses the same view id as on the about screen.
        findViewById<HeaderView>(EffectViewIds.about_us_title_bar)
            .setTitle(getString(R.string.setting_activity_title))
        ActivityUtils.setTransparentStatusBar(this)
        ActivityUtils.setLightStatusBar(this)
        // Unlike the about screen, this passes baseContext rather than the activity.
        ActivityUtils.addStatusBarPadding(
            baseContext,
            findViewById<HeaderView>(EffectViewIds.about_us_title_bar)
        )
        // The event is sent on every onCreate, including recreation after a configuration change.
        EventTracker.track("4")
        // A view holds one click listener, so this replaces the back handler that HeaderView set
        // in onFinishInflate.
        findViewById<RippleView>(EffectViewIds.header_back)
            .setOnClickListener(SettingClickListener(0, this))
        findViewById<RippleView>(EffectViewIds.setting_tv_user_agreement)
            .setOnClickListener(SettingClickListener(1, this))
        findViewById<RippleView>(EffectViewIds.setting_tv_privacy_policy)
            .setOnClickListener(SettingClickListener(2, this))
        findViewById<RippleView>(EffectViewIds.setting_tv_about_us)
            .setOnClickListener(SettingClickListener(3, this))
        findViewById<RippleView>(EffectViewIds.setting_tv_feedback)
            .setOnClickListener(SettingClickListener(4, this))
    }
}
