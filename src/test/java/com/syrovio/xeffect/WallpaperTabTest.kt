/*
 * Opens the wallpaper tab and checks that exactly two of its six items come from the loopback
 * server, with types 0 and 1. It also checks that tapping the second of them opens a detail page
 * carrying that wallpaper.
 */
package com.syrovio.xeffect

import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper
import com.prisanex.xeffect.ui.home.MainWallpaperItem
import com.syrovio.xeffect.WallpaperWalk.items
import com.syrovio.xeffect.WallpaperWalk.openDetail
import com.syrovio.xeffect.WallpaperWalk.walk
import com.syrovio.xeffect.WallpaperWalk.wallpaperList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The wallpaper tab lists the server's wallpapers beside the built-in ones and opens their detail page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WallpaperTabTest {
    @Test
    fun tabListsTheServersTwoWallpapersBesideTheBuiltInOnesAndATapOpensItsDetailPage() = walk { server, main ->
        val list = wallpaperList(main)
        AppWalk.shot(main)
        // Server wallpapers are told apart by a resUri that starts with the server's URL; the
        // other 4 of the 6 items do not.
        val remote = items(list).filter { it.resUri.toString().startsWith(server.url()) }
        assertEquals(listOf(0, 1), remote.map { it.wallpaperType })
        assertEquals(6, items(list).size)

        val detail = openDetail(list, items(list).indexOf(remote[1]))
        assertEquals(remote[1].resUri, detail.intent.getParcelableExtra<Wallpaper>("key_wallpaper")!!.resUri)
        // The detail page's item view shows the wallpaper with its thumbUri equal to the list
        // item's resUri.
        assertEquals(remote[1].resUri, detail.findViewById<MainWallpaperItem>(R.id.wallpaper_item_view).wallpaper!!.thumbUri)
    }
}
