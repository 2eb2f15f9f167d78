/*
 * Provides the title bar used by the settings screens. After inflation it wires both back targets
 * to the host activity's back handling and, for the light brands, restyles itself. setTitle can be
 * called at any time after inflation to change the title text.
 */
package com.syrovio.xeffect.ui.setting.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.nordelor.base.widget.RippleView
import com.prisanex.xeffect.R

import app.ViewIds
import shared.effect.app.util.AppFlavor

/**
 *
 * 标题
 *
 */
class HeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<View>(ViewIds.header_back).setOnClickListener { onHeaderBackClick(it) }
        findViewById<View>(ViewIds.iv_back).setOnClickListener { onIconBackClick(it) }
        // Light brands swap the back drawable, turn the title black and show the icon back button
        // and the divider line; other brands keep the styling from inflation.
        if (AppFlavor.isLightBrand || AppFlavor.isLightPartnerBrand) {
            findViewById<RippleView>(ViewIds.header_back).setCompoundDrawables(context.getDrawable(R.drawable.white_ic_back), null, null
                ,null)
            findViewById<TextView>(ViewIds.header_title).setTextColor(Color.BLACK)
            findViewById<ImageView>(ViewIds.iv_back).visibility = VISIBLE
            findViewById<View>(ViewIds.view_line).visibility = VISIBLE
        }
    }

    /**
     * The cast requires the view to be inflated with an Activity as its context.
     */
    private fun onHeaderBackClick(view: View) {
        (context as Activity).onBackPressed()
    }

    private fun onIconBackClick(view: View) {
        (context as Activity).onBackPressed()
    }

    fun setTitle(title: CharSequence) {
        findViewById<TextView>(ViewIds.header_title).text = title
    }
}
