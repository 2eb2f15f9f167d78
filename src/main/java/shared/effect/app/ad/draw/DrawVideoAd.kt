package shared.effect.app.ad.draw

import adkit.core.AdController
import android.content.Context

/** The draw (full-screen in-feed) video ads of a content page: ad [adId] from module [moduleId]. */
class DrawVideoAd(context: Context, adId: Int, moduleId: Int, tag: String) : AdController(context, adId, moduleId, tag)
