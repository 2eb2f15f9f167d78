/*
 * Fills the version label once its children are inflated, using a fixed version string, so the
 * view shows "v1.6.0" whatever build is installed.
 */
package com.syrovio.xeffect.ui.setting.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import app.ViewIds

/**
 *
 * 应用信息
 *
 */
class AppInfoView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        // set version name
        val tvVersion = findViewById<TextView>(ViewIds.about_us_tv_version)
        tvVersion.text = String.format("v%s", "1.6.0")
    }
}
