/*
 * View extensions that search the receiver's subtree on every read for the effect item's image,
 * loading, more-group and select-cover views; call them on the item's root view.
 */
package kotlinx.android.synthetic.main.effect_item_view.view

// View accessors of layout effect_item_view, in place of the Kotlin Android Extensions plugin.

import android.view.View
import android.widget.ImageView
import com.prisanex.xeffect.R

val View.effect_img: ImageView get() = findViewById(R.id.effect_img)
val View.effect_iv_loading: View get() = findViewById(R.id.effect_iv_loading)
val View.effect_item_more_group: View get() = findViewById(R.id.effect_item_more_group)
val View.effect_select_cover: View get() = findViewById(R.id.effect_select_cover)
