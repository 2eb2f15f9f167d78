/*
 * Serves a filter-store module that holds only a moduleId string, then opens the filter effect on
 * an album photo. The page must show its five built-in categories, and the "store" preferences
 * must stay empty, so the unreadable answer was not cached.
 */
package com.syrovio.xeffect

import android.content.Context
import com.google.gson.JsonParser
import com.prisanex.xeffect.R
import com.syrovio.xeffect.StoreListTest.Companion.categories
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LoopbackServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StoreBadAnswerTest {
    /** A store answer that can't be read is not cached, and the page keeps the categories it comes with. */
    @Test
    fun filterPageKeepsItsOwnCategoriesWhenTheStoreAnswerIsBad() {
        val server = LoopbackServer.start(0)
        try {
            // The answer has no contents, so the store cannot read any categories from it.
            server.modules["117679"] = JsonParser.parseString("""{"moduleId":"filters"}""").asJsonObject
            AppWalk.addPhoto()
            val main = AppWalk.toMainScreen()
            val album = AppWalk.openEffect(main, main.getString(R.string.effect_filter))
            // These five names are the page's own categories, used when the store gives none.
            assertEquals(listOf("油画", "素描", "冷色", "暖色", "经典"), categories(AppWalk.pickFirstPhoto(album)))
            // An empty "store" preference file means nothing from the bad answer was written to
            // the cache.
            assertTrue(AppWalk.app.getSharedPreferences("store", Context.MODE_PRIVATE).all.isEmpty())
        } finally {
            server.stop()
        }
    }

}
