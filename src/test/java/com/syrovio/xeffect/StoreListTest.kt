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
    /** The filter page lists the store's categories; when the store can't be reached it keeps its own five. */
    @Test
    fun filterPageShowsTheStoreCategoriesAndKeepsItsOwnWhenTheStoreFails() {
        val server = LoopbackServer.start(0)
        AppWalk.addPhoto()
        val main = AppWalk.toMainScreen()
        val album = AppWalk.openEffect(main, main.getString(R.string.effect_filter))
        assertEquals(listOf("胶片", "清新"), categories(AppWalk.pickFirstPhoto(album)))
        // the store out of reach: the page opened again keeps the categories it comes with
        server.stop()
        assertEquals(listOf("油画", "素描", "冷色", "暖色", "经典"), categories(AppWalk.pickFirstPhoto(album)))
    }

    private fun categories(page: Activity): List<String> {
        val adapter = page.findViewById<RecyclerView>(R.id.bottom_rv_category).adapter as BaseQuickAdapter<*, *>
        return adapter.data.map { (it as CartoonCategoryBean<*>).name }
    }
}
