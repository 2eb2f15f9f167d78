/*
 * Fragment extensions that find the effect page's app bar, lists, banner, back view and image
 * buttons under requireView() on every read. Reading one outside the fragment's view lifetime
 * throws.
 */
package kotlinx.android.synthetic.main.fragment_effect_syrovio

// View accessors of layout fragment_effect_syrovio, in place of the Kotlin Android Extensions plugin.

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.prisanex.xeffect.R

val Fragment.abl_top: AppBarLayout get() = requireView().findViewById(R.id.abl_top)
val Fragment.rv_cutout: RecyclerView get() = requireView().findViewById(R.id.rv_cutout)
val Fragment.rv_title: RecyclerView get() = requireView().findViewById(R.id.rv_title)
val Fragment.rv_hTitle: RecyclerView get() = requireView().findViewById(R.id.rv_hTitle)
/**
 * Typed RecyclerView, so the view under vp_banner must be one or the read fails on the cast.
 */
val Fragment.vp_banner: RecyclerView get() = requireView().findViewById(R.id.vp_banner)
val Fragment.view_back: View get() = requireView().findViewById(R.id.view_back)
/**
 * Each read repeats the search; code that touches a view many times can keep it in a local.
 */
val Fragment.iv_young: ImageView get() = requireView().findViewById(R.id.iv_young)
val Fragment.iv_baby: ImageView get() = requireView().findViewById(R.id.iv_baby)
val Fragment.iv_one_button_change: ImageView get() = requireView().findViewById(R.id.iv_one_button_change)
val Fragment.iv_title_more: ImageView get() = requireView().findViewById(R.id.iv_title_more)
