/*
 * View extensions that search the receiver's subtree for the result image, mask, compare control
 * and loading stub on every read.
 */
package kotlinx.android.synthetic.main.effect_result_view.view

// View accessors of layout effect_result_view, in place of the Kotlin Android Extensions plugin.

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import com.prisanex.xeffect.R

val View.effect_result_iv_img: ImageView get() = findViewById(R.id.effect_result_iv_img)
/**
 * Returns the ViewStub itself; once inflated, the stub leaves the tree and this lookup no longer
 * finds it.
 */
val View.effect_result_loading_view_stub: ViewStub get() = findViewById(R.id.effect_result_loading_view_stub)
val View.effect_result_fl_mask: View get() = findViewById(R.id.effect_result_fl_mask)
val View.effect_result_iv_mask: ImageView get() = findViewById(R.id.effect_result_iv_mask)
val View.effect_result_compare: View get() = findViewById(R.id.effect_result_compare)
