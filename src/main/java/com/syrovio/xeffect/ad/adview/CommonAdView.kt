package com.syrovio.xeffect.ad.adview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.ad.view.ExpressAdView
import com.prisanex.xeffect.R

/**
 * The big banner card, with a placeholder that holds the ad's place until an ad is shown.
 */
open class CommonAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ExpressAdView(context, attrs) {

    val placeholder: View? = View(context).apply {
        setBackgroundResource(R.drawable.ad_placeholder)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    init {
        addView(placeholder)
    }
}
