package app.ad.widget

import android.content.Context
import android.util.AttributeSet
import app.ad.view.ExpressAdView

/**
 * The small (non-big) banner card.
 */
class ExpressCommonAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    styleType: Int = 2
) : ExpressAdView(context, attrs, styleType)
