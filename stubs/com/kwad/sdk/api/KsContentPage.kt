// Stand-in for the Kuaishou (kwad) short-video content page: its fragment is a plain page that
// names the feed, since the Kuaishou video service can't be had here.
package com.kwad.sdk.api

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

class KsContentPage(val scene: KsScene) {

    val fragment: Fragment by lazy { ContentFragment() }

    class ContentFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return TextView(inflater.context).apply {
                gravity = Gravity.CENTER
                text = "Short videos"
            }
        }
    }
}
