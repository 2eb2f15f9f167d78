/*
 * Fragment extensions that find the cutout page's title bar, back and title text, list, error
 * layout and refresh layout under the fragment's root view on every read.
 */
package kotlinx.android.synthetic.main.fragment_cutout

// View accessors of layout fragment_cutout, in place of the Kotlin Android Extensions plugin.

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prisanex.xeffect.R

/**
 * requireView throws IllegalStateException when the fragment has no view, so read these only
 * between onViewCreated and onDestroyView.
 */
val Fragment.cutout_fl_title: View get() = requireView().findViewById(R.id.cutout_fl_title)
val Fragment.cutout_tv_back: TextView get() = requireView().findViewById(R.id.cutout_tv_back)
val Fragment.cutout_tv_title: TextView get() = requireView().findViewById(R.id.cutout_tv_title)
val Fragment.cutout_rv_content: RecyclerView get() = requireView().findViewById(R.id.cutout_rv_content)
val Fragment.cutout_error_layout: View get() = requireView().findViewById(R.id.cutout_error_layout)
val Fragment.cutout_swipe_refresh_layout: SwipeRefreshLayout
    get() = requireView().findViewById(R.id.cutout_swipe_refresh_layout)
