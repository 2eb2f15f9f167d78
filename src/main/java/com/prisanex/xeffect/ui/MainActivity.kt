/*
 * Builds the home screen as a two-column grid RecyclerView. Four header, loading and footer
 * objects go through f.n.a.c.a with the adapter before it is attached, and three of them get click
 * listeners bound to this activity. Then a mixed list of a banner section, titled effect entries
 * and wallpapers is filled and handed to adapter.a in one call. Every wallpaper points at a
 * drawable bundled in this package, reached through getResourceUri.
 */
package com.prisanex.xeffect.ui

import android.content.ContentResolver
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.xeffect.ui.BannerClickListener
import app.core.xeffect.ui.FilterClickListener
import app.core.xeffect.ui.MoreClickListener
import app.core.xeffect.ui.SettingClickListener
import app.core.xeffect.ui.home.banner.BannerHeaderItem
import app.core.xeffect.ui.home.banner.BannerItem
import app.core.xeffect.ui.home.banner.BannerSection
import app.core.xeffect.ui.home.list.FilterHeaderItem
import app.core.xeffect.ui.home.list.FilterItem
import app.core.xeffect.ui.home.list.LoadingItem
import app.core.xeffect.ui.home.list.MoreItem
import app.core.xeffect.ui.home.list.TitleItem
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper
import f.g.a.d.i

class MainActivity : AppCompatActivity() {

    /**
     * Holds entries of unrelated types (BannerSection, TitleItem, FilterItem, Wallpaper), hence
     * the element type Any; their order is the order in which onCreate adds them.
     */
    private val items: MutableList<Any> = ArrayList()
    private val adapter = f.n.a.e.b.b()

    private fun getResourceUri(@DrawableRes id: Int): Uri {
        return Uri.parse(
            StringBuilder()
                .append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .append("://")
                .append(packageName).append('/').append(id)
                .toString()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        i.b(this)

        // Span count 2; the same RecyclerView is looked up again below to attach the adapter.
        val layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.main_rv_content).apply {
            this.layoutManager = layoutManager
        }

        val bannerHeaderItem = BannerHeaderItem().apply { clickListener = BannerClickListener(this@MainActivity) }
        // The same call, with the trailing null, 2, null, is repeated in a fixed order: banner
        // header, loading, filter header, more.
        f.n.a.c.a(adapter, bannerHeaderItem, null, 2, null)
        f.n.a.c.a(adapter, LoadingItem(), null, 2, null)
        val filterHeaderItem = FilterHeaderItem().apply { clickListener = FilterClickListener(this@MainActivity) }
        f.n.a.c.a(adapter, filterHeaderItem, null, 2, null)
        val moreItem = MoreItem().apply { clickListener = MoreClickListener(this@MainActivity) }
        f.n.a.c.a(adapter, moreItem, null, 2, null)

        findViewById<RecyclerView>(R.id.main_rv_content).adapter = adapter
        findViewById<ImageView>(R.id.main_btn_setting).setOnClickListener(SettingClickListener(this))

        // Each banner drawable is paired with a Wallpaper for the wallpaper drawable of the same
        // number, so entry 1 uses banner_wallpaper_1 and wallpaper_1.
        items.add(
            BannerSection(
                listOf(
                    BannerItem(
                        R.drawable.banner_wallpaper_1,
                        Wallpaper(Wallpaper.Type.STATIC_IMG, getResourceUri(R.drawable.wallpaper_1))
                    ),
                    BannerItem(
                        R.drawable.banner_wallpaper_2,
                        Wallpaper(Wallpaper.Type.STATIC_IMG, getResourceUri(R.drawable.wallpaper_2))
                    ),
                    BannerItem(
                        R.drawable.banner_wallpaper_3,
                        Wallpaper(Wallpaper.Type.STATIC_IMG, getResourceUri(R.drawable.wallpaper_3))
                    ),
                    BannerItem(
                        R.drawable.banner_wallpaper_4,
                        Wallpaper(Wallpaper.Type.STATIC_IMG, getResourceUri(R.drawable.wallpaper_4))
                    )
                )
            )
        )

        items.add(TitleItem("热门特效"))
        // The leading numbers 2, 1, 0 and 3 are the codes EffectResultActivity.createFragment maps
        // to the cartoon, filter, aging and hair colour fragments, matching each icon's drawable
        // name.
        items.add(FilterItem(2, R.drawable.main_ic_carton))
        items.add(FilterItem(1, R.drawable.main_ic_filter))
        items.add(FilterItem(0, R.drawable.main_ic_aging))
        items.add(FilterItem(3, R.drawable.main_ic_hair_color))

        items.add(TitleItem("热门壁纸"))
        // Reuses the four drawables already shown in the banner section.
        items.add(Wallpaper(Wallpaper.Type.STATIC_IMG, getResourceUri(R.drawable.wallpaper_1)))
        items.add(Wallpaper(Wallpaper.Type.STATIC_IMG, getResourceUri(R.drawable.wallpaper_2)))
        items.add(Wallpaper(Wallpaper.Type.STATIC_IMG, getResourceUri(R.drawable.wallpaper_3)))
        items.add(Wallpaper(Wallpaper.Type.STATIC_IMG, getResourceUri(R.drawable.wallpaper_4)))

        // Runs only after every entry above is added, so the whole list goes over in a single
        // call.
        adapter.a(items)
    }

}
