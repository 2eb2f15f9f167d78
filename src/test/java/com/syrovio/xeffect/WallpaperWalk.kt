/*
 * Holds helpers shared by the wallpaper tests. walk starts a loopback server, reaches the main
 * screen and stops the server afterwards; the other helpers open the wallpaper tab and a detail
 * page, and start LiveWallpaperService's engine as the system would. renderer and drawnImage take
 * the engine that runLiveWallpaper returns and read its renderer field by reflection. drawnImage
 * polls the renderer's bitmap up to 25 times, 200 ms apart (about 5 s in all), and its !! fails if
 * no bitmap appeared.
 */
package com.syrovio.xeffect

import android.app.WallpaperManager
import android.content.ComponentName
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.wallpaper.core.LiveWallpaperService
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper
import com.prisanex.xeffect.ui.wallpaper.detail.WallpaperDetailActivity
import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import server.LoopbackServer
import shared.app.main.ui.wallpaper.core.WallpaperRenderer

/** Walks the wallpaper tab, its detail page and the live wallpaper as a user and the system do. */
object WallpaperWalk {
    val app get() = AppWalk.app

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Runs test with the server and the main screen. The finally stops the server even when an
     * assertion throws.
     */
    fun walk(test: (LoopbackServer, SyrovioMainActivity) -> Unit) {
        val server = LoopbackServer.start(0)
        try {
            test(server, AppWalk.toMainScreen())
        } finally {
            server.stop()
        }
    }

    /** The wallpaper tab's list, its wallpapers laid out. */
    fun wallpaperList(main: SyrovioMainActivity): RecyclerView {
        main.findViewById<View>(R.id.menu_item_wallpaper).performClick()
        AppWalk.waitFor(1000)
        return main.findViewById(R.id.wallpaper_rv_list)
    }

    /**
     * The cast is unchecked because generics are erased at run time; data is the list the adapter
     * draws its items from.
     */
    @Suppress("UNCHECKED_CAST")
    fun items(list: RecyclerView) = (list.adapter as BaseQuickAdapter<Wallpaper, *>).data

    /** Taps the list's wallpaper [index] and answers the detail page it opens. */
    fun openDetail(list: RecyclerView, index: Int): WallpaperDetailActivity {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled there and the looper idled first.
        list.scrollToPosition(index)
        idle()
        // Drops activities started earlier, so nextStarted below returns the detail page that this
        // tap starts.
        while (shadowOf(app).nextStartedActivity != null) continue
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        val detail = AppWalk.start(AppWalk.nextStarted()) as WallpaperDetailActivity
        AppWalk.waitFor(1000)
        AppWalk.shot(detail)
        return detail
    }

    /** What the system does once the live wallpaper is chosen: it starts the service and shows its engine. */
    fun runLiveWallpaper(): WallpaperService.Engine {
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT")
        WallpaperManager.getInstance(app).setWallpaperComponent(ComponentName(app, LiveWallpaperService::class.java))
        // Builds and creates the service through Robolectric, then asks it for a fresh engine.
        val engine = Robolectric.buildService(LiveWallpaperService::class.java).create().get().onCreateEngine()
        // the system's attach gives the engine its connection (here a home-screen one, not a preview)
        val unsafeType = Class.forName("sun.misc.Unsafe")
        val unsafe = unsafeType.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        val connection = unsafeType.getMethod("allocateInstance", Class::class.java)
            .invoke(unsafe, Class.forName("android.service.wallpaper.WallpaperService\$IWallpaperEngineWrapper"))
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", connection)
        // Calls onCreate first and onSurfaceCreated second, the order in which the system starts
        // an engine.
        engine.onCreate(engine.surfaceHolder)
        engine.onSurfaceCreated(engine.surfaceHolder)
        return engine
    }

    fun renderer(engine: WallpaperService.Engine) = ReflectionHelpers.getField<WallpaperRenderer>(engine, "renderer")

    /** The still image the engine draws, once loaded. */
    fun drawnImage(engine: WallpaperService.Engine) =
        generateSequence { AppWalk.waitFor(200); renderer(engine).bitmap }.take(25).firstOrNull { it != null }!!

}
