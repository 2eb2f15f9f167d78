/*
 * Loads the activity's draw video ads each time a content page finishes loading with at least one
 * sub slot; the start of a load is ignored.
 */
package shared.effect.app.ui.video

import com.kwad.sdk.api.KsContentPage
import com.syrovio.xeffect.ui.shortvideo.FunVideoActivity

/** Hears the fun-video page's content pages load: a page with sub slots gets draw video ads for them. */
class ContentPageListener(private val activity: FunVideoActivity) : KsContentPage.OnPageLoadListener {

    override fun onLoadStart(page: KsContentPage, loadType: Int) {}

    override fun onLoadFinish(page: KsContentPage, count: Int) {
        if (page.subCountInPage > 0) {
            activity.drawVideoAdMgr.load()
        }
    }
}
