/*
 * Searches below the receiver for video_cover on each read, so call it on a banner_video_cover
 * root.
 */
package kotlinx.android.synthetic.main.banner_video_cover.view

// View accessors of layout banner_video_cover, in place of the Kotlin Android Extensions plugin.

import android.view.View
import android.widget.ImageView
import com.prisanex.xeffect.R

val View.video_cover: ImageView get() = findViewById(R.id.video_cover)
