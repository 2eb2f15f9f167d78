/*
 * Layout that fills its version text view once its children are inflated.
 */
package com.prisanex.xeffect.ui.setting.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import modules.app.effect.EffectViewIds

class AppInfoView(
    context: Context?,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The version string is the fixed literal "v1.12" and is not read from the package info.
        findViewById<TextView>(EffectViewIds.about_us_tv_version).text =
            String.format("v%s", "1.12")
    }
}
