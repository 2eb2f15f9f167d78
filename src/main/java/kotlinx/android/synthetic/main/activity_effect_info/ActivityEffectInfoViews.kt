/*
 * Finds the camera button of activity_effect_info on every read; an id absent from the current
 * layout fails when read.
 */
package kotlinx.android.synthetic.main.activity_effect_info

// View accessors of layout activity_effect_info, in place of the Kotlin Android Extensions plugin.

import android.app.Activity
import android.view.View
import com.prisanex.xeffect.R

val Activity.effect_info_btn_camera: View get() = findViewById(R.id.effect_info_btn_camera)
