/*
 * Finds the unlock button and ad container of effect_vip_unlock_view below the receiver on each
 * read.
 */
package kotlinx.android.synthetic.main.effect_vip_unlock_view.view

// View accessors of layout effect_vip_unlock_view, in place of the Kotlin Android Extensions plugin.

import android.view.View
import android.widget.FrameLayout
import com.prisanex.xeffect.R

val View.effect_vip_tv_unlock: View get() = findViewById(R.id.effect_vip_tv_unlock)
val View.ad_container: FrameLayout get() = findViewById(R.id.ad_container)
