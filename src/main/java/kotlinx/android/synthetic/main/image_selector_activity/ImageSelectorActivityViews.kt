/*
 * Activity extensions for the image selector: title bar and back control, album entrance and
 * arrow, photo grid, album panel and list, selected strip with tips and done button, and the ad
 * container. Each read runs findViewById on the activity again, so they only work after the
 * content view is set to image_selector_activity.
 */
package kotlinx.android.synthetic.main.image_selector_activity

// View accessors of layout image_selector_activity, in place of the Kotlin Android Extensions plugin.

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisanex.xeffect.R

val Activity.image_selector_title_bar: View get() = findViewById(R.id.image_selector_title_bar)
/**
 * The return type is only a cast; a view under this id that isn't a TextView fails on read.
 */
val Activity.image_selector_tv_back: TextView get() = findViewById(R.id.image_selector_tv_back)
val Activity.image_selector_ll_album_entrance: View get() = findViewById(R.id.image_selector_ll_album_entrance)
val Activity.image_selector_tv_title: TextView get() = findViewById(R.id.image_selector_tv_title)
val Activity.image_selector_iv_down_arrow: ImageView get() = findViewById(R.id.image_selector_iv_down_arrow)
/**
 * The photo grid and the album list are separate RecyclerViews under different ids, so each needs
 * its own adapter.
 */
val Activity.image_selector_rv_photo: RecyclerView get() = findViewById(R.id.image_selector_rv_photo)
val Activity.image_selector_content_mask_view: View get() = findViewById(R.id.image_selector_content_mask_view)
val Activity.image_selector_fl_album_root: FrameLayout get() = findViewById(R.id.image_selector_fl_album_root)
val Activity.image_selector_cv_album: View get() = findViewById(R.id.image_selector_cv_album)
val Activity.image_selector_rv_album: RecyclerView get() = findViewById(R.id.image_selector_rv_album)
val Activity.image_selector_rl_selected: View get() = findViewById(R.id.image_selector_rl_selected)
val Activity.image_selector_tv_tips: TextView get() = findViewById(R.id.image_selector_tv_tips)
val Activity.image_selector_tv_done: TextView get() = findViewById(R.id.image_selector_tv_done)
val Activity.image_selector_selected_photos: RecyclerView get() = findViewById(R.id.image_selector_selected_photos)
/**
 * A FrameLayout, so ad views can be added to it as children.
 */
val Activity.image_selector_fl_ad_container: FrameLayout get() = findViewById(R.id.image_selector_fl_ad_container)
