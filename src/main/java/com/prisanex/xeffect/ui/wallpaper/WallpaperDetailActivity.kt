/*
 * Shows one wallpaper handed over by intent and lets the user apply or save it. start puts the
 * Wallpaper into the extra that onCreate reads into the wallpaper field and passes to the item
 * view; the save button later uses that same field. Views are fetched through findCachedView, and
 * the lifecycle callbacks drive the item view's video player: start on resume, pause on pause,
 * stopPlayback on destroy.
 */
package com.prisanex.xeffect.ui.wallpaper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.app.main.core.live.wallpaper.LiveWallpaperHelper
import com.base.lib.util.PermissionHelper
import com.base.lib.util.StatusBarUtils
import lib.common.android.framework.message.toast.ToastUtils
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper
import com.prisanex.xeffect.ui.wallpaper.widget.CustomVideoView
import com.prisanex.xeffect.ui.home.MainWallpaperItem as WallpaperItemView

import java.util.HashMap

class WallpaperDetailActivity : AppCompatActivity() {
    val helper = PermissionHelper()
    /**
     * Set only in onCreate, when the intent carries a wallpaper; otherwise it stays null.
     */
    var wallpaper: Wallpaper? = null

    companion object {
        @JvmStatic
        fun start(context: Context, wallpaper: Wallpaper) {
            val intent = Intent(context, WallpaperDetailActivity::class.java)
            // This key must match the one onCreate reads with getParcelableExtra, so Wallpaper
            // travels as a Parcelable.
            intent.putExtra("key_wallpaper_data", wallpaper)
            context.startActivity(intent)
        }
    }

    var viewCache: HashMap<Int, View?>? = null

    // Looks a view up by id once and caches it
    fun findCachedView(id: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        // A stored null counts as a miss, so an id that was not found before is searched again on
        // the next call.
        if (null == v) {
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1 is handled here; every result still reaches the superclass
        // afterwards.
        if (requestCode == 1) {
            // -1 is Activity.RESULT_OK; the helper check counts as success even when the result
            // code says otherwise, and success shows a toast and closes the screen.
            if (-1 == resultCode  || LiveWallpaperHelper.isSettingWallpaper(baseContext)) {
                ToastUtils.show(getString(R.string.set_wallpaper_success))
                finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper_detail)
        StatusBarUtils.setTransparent(this)

        StatusBarUtils.setLightMode(this)
        StatusBarUtils.setPaddingTop(this, findCachedView(R.id.wallpaper_title_bar) as RelativeLayout)

        (intent.getParcelableExtra("key_wallpaper_data") as Wallpaper?)?.also { wp ->
            wallpaper = wp
            (findCachedView(R.id.wallpaper_item_view) as WallpaperItemView).also { dv ->
                dv.setWallpaper(wp)
            }
        }

        (findCachedView(R.id.wallpaper_btn_set) as Button).setOnClickListener {
            setWallpaper(this@WallpaperDetailActivity)
        }

        (findCachedView(R.id.title_bar_tv_back) as TextView).setOnClickListener {
            finish()
        }

        (findCachedView(R.id.title_bar_tv_save) as TextView).setOnClickListener {
            helper.request(this@WallpaperDetailActivity) {
                // Relies on wallpaper having been set in onCreate; if the intent had no wallpaper
                // extra, the !! throws here.
                wallpaper!!.saveWallpaper(this@WallpaperDetailActivity)
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        (findCachedView(R.id.wallpaper_item_view) as WallpaperItemView)
                .findCachedView(R.id.wallpaper_item_vv_video)
                .also {
                    // The item view has its own view cache, which is used here to reach its video
                    // view; the cast needs a CustomVideoView under that id in the item layout.
                    it as CustomVideoView
                    it.stopPlayback()
                }
    }

    override fun onPause() {
        super.onPause()
        (findCachedView(R.id.wallpaper_item_view) as WallpaperItemView)
                .findCachedView(R.id.wallpaper_item_vv_video)
                .also {
                    it as CustomVideoView
                    // Pairs with start in onResume, so the video plays only while the screen is in
                    // the foreground.
                    it.pause()
                }

    }

    override fun onResume() {
        super.onResume()
        (findCachedView(R.id.wallpaper_item_view) as WallpaperItemView)
                .findCachedView(R.id.wallpaper_item_vv_video)
                .also {
                    it as CustomVideoView
                    it.start()
                }
    }
}
