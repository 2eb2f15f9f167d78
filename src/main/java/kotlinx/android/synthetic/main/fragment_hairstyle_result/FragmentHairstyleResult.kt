/*
 * Fragment extensions that find the hairstyle result page's views under requireView() on every
 * read, from the title bar through the result and unlock views to the bottom lists. The declared
 * types are casts, so each layout view must match its type.
 */
package kotlinx.android.synthetic.main.fragment_hairstyle_result

// View accessors of layout fragment_hairstyle_result, in place of the Kotlin Android Extensions plugin.

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.effect.result.EffectResultView
import com.prisanex.xeffect.ui.effect.result.EffectUnlockView

val Fragment.title_bar: View get() = requireView().findViewById(R.id.title_bar)
val Fragment.title_bar_tv_back: TextView get() = requireView().findViewById(R.id.title_bar_tv_back)
val Fragment.tv_title: TextView get() = requireView().findViewById(R.id.tv_title)
/**
 * An ImageView here, but a TextView in the wallpaper detail accessors; the view under this id in
 * this fragment's layout must be an ImageView.
 */
val Fragment.title_bar_tv_save: ImageView get() = requireView().findViewById(R.id.title_bar_tv_save)
val Fragment.cartoon_result_view: EffectResultView get() = requireView().findViewById(R.id.cartoon_result_view)
val Fragment.cartoon_effect_unlock_content: EffectUnlockView
    get() = requireView().findViewById(R.id.cartoon_effect_unlock_content)
val Fragment.effect_result_save: ImageView get() = requireView().findViewById(R.id.effect_result_save)
/**
 * The same ids as the effect_result_view View accessors, but searched from the fragment's root, so
 * the first match anywhere in the page is returned.
 */
val Fragment.effect_result_compare: View get() = requireView().findViewById(R.id.effect_result_compare)
val Fragment.effect_result_iv_img: ImageView get() = requireView().findViewById(R.id.effect_result_iv_img)
val Fragment.bottom_rv_category: RecyclerView get() = requireView().findViewById(R.id.bottom_rv_category)
val Fragment.cartoon_result_bottom_list: RecyclerView
    get() = requireView().findViewById(R.id.cartoon_result_bottom_list)
