package app.ad.view

import android.content.Context
import android.util.AttributeSet
import com.prisanex.xeffect.ad.adview.CommonAdView

/**
 * The effect page's banner card.
 */
class BannerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CommonAdView(context, attrs)
