/*
 * Opens the filter effect on an album photo and reads the category names from the result page's
 * bottom list. The two categories served by the store are shown; after the server stops, a second
 * pick shows the same two from the store's cache. categories is shared with StoreBadAnswerTest.
 */
package com.syrovio.xeffect

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.effect.CartoonCategoryBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prisanex.xeffect.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LoopbackServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StoreListTest {
    /** The filter page lists the store's categories; with the server stopped it lists them from the store's cache. */
    @Test
    fun filterPageShowsTheStoreCategoriesAndKeepsThemFromTheCacheWithTheServerStopped() {
        val server = LoopbackServer.start(0)
        AppWalk.addPhoto()
        val main = AppWalk.toMainScreen()
        val album = AppWalk.openEffect(main, main.getString(R.string.effect_filter))
        // Two names, unlike the five built-in ones, show that the list came from the store's
        // answer.
        assertEquals(listOf("胶片", "清新"), categories(AppWalk.pickFirstPhoto(album)))
        server.stop()
        // The same album page is reused; the server is down, so these names can only come from the
        // cache.
        assertEquals(listOf("胶片", "清新"), categories(AppWalk.pickFirstPhoto(album)))
    }

    companion object {
        /**
         * Each adapter item is cast to CartoonCategoryBean, so the list must hold only category
         * beans.
         */
        fun categories(page: Activity): List<String> {
            val adapter = page.findViewById<RecyclerView>(R.id.bottom_rv_category).adapter as BaseQuickAdapter<*, *>
            return adapter.data.map { (it as CartoonCategoryBean<*>).name }
        }
    }
}
