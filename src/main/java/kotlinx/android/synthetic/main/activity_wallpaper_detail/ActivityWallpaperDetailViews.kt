/*
 * Extension properties that find views of the wallpaper detail layout by id on every read, with no
 * caching, so each access walks the activity's view tree again. They only work after the activity
 * has set its content view to that layout.
 */
package kotlinx.android.synthetic.main.activity_wallpaper_detail

// View accessors of layout activity_wallpaper_detail, in place of the Kotlin Android Extensions plugin.

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.home.MainWallpaperItem

/**
 * The view under this id must be a MainWallpaperItem, or the read fails on the cast.
 */
val Activity.wallpaper_item_view: MainWallpaperItem get() = findViewById(R.id.wallpaper_item_view)
val Activity.wallpaper_fl_mask: FrameLayout get() = findViewById(R.id.wallpaper_fl_mask)
val Activity.wallpaper_iv_mask: ImageView get() = findViewById(R.id.wallpaper_iv_mask)
val Activity.wallpaper_btn_unlock: TextView get() = findViewById(R.id.wallpaper_btn_unlock)
val Activity.wallpaper_btn_set: TextView get() = findViewById(R.id.wallpaper_btn_set)
val Activity.wallpaper_title_bar: View get() = findViewById(R.id.wallpaper_title_bar)
val Activity.title_bar_tv_back: TextView get() = findViewById(R.id.title_bar_tv_back)
/**
 * A TextView here, while the fragment accessor of the same name in the hairstyle result views is
 * an ImageView; the receiver type and the import decide which one applies.
 */
val Activity.title_bar_tv_save: TextView get() = findViewById(R.id.title_bar_tv_save)
val Activity.loading_view: LinearLayout get() = findViewById(R.id.loading_view)
