/*
 * Hosts an SDK-provided short-video content page in this tab. The layout supplies an empty
 * container. In onLazyInit the SDK's load manager builds the page for the fun-video scene id, and
 * its fragment fills the container through the child fragment manager.
 */
package app.feature.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsScene
import com.nordelor.base.ui.BaseFragment
import com.prisanex.xeffect.R
import com.syrovio.xeffect.ui.shortvideo.FunVideoActivity

/**
 * Video tab: the Kuaishou short-video content page of the fun-video screen (its scene).
 */
class VideoTabFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_tab, container, false)
    }

    override fun onLazyInit(savedInstanceState: Bundle?) {
        val contentPage = KsAdSDK.getLoadManager()
            .loadContentPage(KsScene.Builder(FunVideoActivity.FUN_VIDEO_CONTENT_PAGE_SCENE_ID).build())
        // Allowing state loss lets the swap commit even after state was saved.
        childFragmentManager.beginTransaction()
            .replace(R.id.video_tab_fl_container, contentPage.fragment)
            .commitAllowingStateLoss()
    }
}
