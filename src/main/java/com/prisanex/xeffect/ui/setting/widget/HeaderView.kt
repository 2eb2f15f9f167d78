/*
 * Title bar whose back button closes the hosting activity and whose title text is set by the
 * screen that holds it.
 */
package com.prisanex.xeffect.ui.setting.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.nordelor.base.widget.RippleView
import modules.app.effect.EffectViewIds

class HeaderView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The context is cast to Activity, so this view must be inflated with an activity context
        // or a click throws ClassCastException.
        findViewById<RippleView>(EffectViewIds.header_back).setOnClickListener {
            (context as Activity).onBackPressed()
        }
    }

    /**
     * The title view is looked up on each call and must already be inflated.
     */
    fun setTitle(title: CharSequence) {
        findViewById<TextView>(EffectViewIds.header_title).text = title
    }
}
