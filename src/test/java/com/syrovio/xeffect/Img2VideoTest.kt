/*
 * Walks image-to-video from a stored template module to a finished video. Temporary PNG photos and
 * a template zip are served through the local server's module. The test follows each launched
 * intent from the list to the detail, selector, editor and result pages. Each page is started from
 * the intent the previous one recorded. The output file is then split on JPEG start markers to
 * check its frame count and the colours of its first and last frames.
 */
package com.syrovio.xeffect

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.feature.event.model.ImageItem
import com.google.gson.JsonParser
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.album.ImageSelectorActivity
import com.prisanex.xeffect.ui.img2video.Img2VideoDetailActivity
import com.prisanex.xeffect.ui.img2video.Img2VideoMainActivity
import com.prisanex.xeffect.ve.VEProcessEffectResult
import com.prisanex.xeffect.ve.VETemplateEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LoopbackServer
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Image to video (declared, no entry in the app): the template list, a template's page, the
 * user's photos into the template's editor, and the video made of them on the result page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Img2VideoTest {
    /**
     * JUnit reads rules through a public getter, so the annotation targets the property's getter.
     * Files are removed after each test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Writes a 180×320 PNG filled with one colour into the temporary folder and returns that file.
     */
    private fun photo(name: String, color: Int): File = tmp.newFile(name).apply {
        Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .compress(Bitmap.CompressFormat.PNG, 100, outputStream())
    }

    /** Stores the templates module: two templates of two scenes, one photo each. */
    private fun storeTemplates(server: LoopbackServer) {
        // The template zip holds a single template.json of 180×320 with two groups, [1] and [2].
        // These are the two scenes, each taking one photo.
        val zip = tmp.newFile("t.zip")
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("t/template.json"))
            it.write("""{"width":180,"height":320,"groups":[[1],[2]]}""".toByteArray())
        }
        // Templates 1 and 2 get mapid 501 and 502. Their video and zip URLs are file URIs of a
        // grey PNG and the zip, and haslock 0 marks them as not locked.
        val contents = (1..2).map { i ->
            """{"type":1,"contentInfo":{"name":"Template $i","mapid":${500 + i},"videoUrl":"${photo("p$i.png", Color.GRAY).toURI()}",
               "zipdownurl":"${zip.toURI()}","haslock":0}}"""
        }
        server.modules["119199"] = JsonParser.parseString("""{"moduleId":119199,"pageid":1,"pages":1,"contents":[${contents.joinToString(",")}]}""").asJsonObject
    }

    @Test
    fun photosPickedForATemplateBecomeItsVideoOnTheResultPage() {
        val server = LoopbackServer.start(0)
        try {
            storeTemplates(server)
            AppWalk.toMainScreen()
            val list = AppWalk.start(Intent().setComponent(ComponentName(AppWalk.app, Img2VideoMainActivity::class.java.name))) as Img2VideoMainActivity
            val grid = list.findViewById<RecyclerView>(R.id.img2_main_rv_content)
            // The wait needs both templates loaded in the adapter and laid out below the header,
            // three children in all.
            AppWalk.until { list.videoAdapter.data.size == 2 && grid.childCount == 3 }
            // The list is shot only after the second item's cover has a drawable.
            AppWalk.until { grid.getChildAt(2).findViewById<ImageView>(R.id.img2_item_iv_cover).drawable != null }
            AppWalk.shot(list)
            // the banner header comes first, then the templates
            grid.getChildAt(1).performClick()
            val detail = AppWalk.start(AppWalk.next(Img2VideoDetailActivity::class.java)) as Img2VideoDetailActivity
            AppWalk.until { detail.findViewById<View>(R.id.loading_view).visibility == View.GONE }
            AppWalk.shot(detail)
            detail.findViewById<View>(R.id.video_template_detail_btn_make_layout).performClick()
            val pick = AppWalk.next(ImageSelectorActivity::class.java)
            // The picker is asked for effect type 5 and at most two photos, one for each of the
            // template's two groups.
            assertEquals(5, pick.getIntExtra("key_effect_type", -1))
            assertEquals(2, pick.getIntExtra("key_max_select_count", -1))

            // photos come from the storage the user let the album read
            shadowOf(AppWalk.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val selector = AppWalk.start(pick) as ImageSelectorActivity
            selector.viewModel.addItem(ImageItem("red", path = photo("red.png", Color.RED).path))
            selector.viewModel.addItem(ImageItem("blue", path = photo("blue.png", Color.BLUE).path))
            // Done passes both photos to the template editor, in the order they were added.
            selector.findViewById<View>(R.id.image_selector_tv_done).performClick()
            val editor = AppWalk.start(AppWalk.next(VETemplateEditActivity::class.java)) as VETemplateEditActivity
            AppWalk.until { editor.container.visibility == View.VISIBLE }
            // There is one template view for each group.
            assertEquals(2, editor.templateViews.size)
            AppWalk.shot(editor)

            editor.findViewById<View>(R.id.ve_edit_done_layout).performClick()
            // The editor finishes by launching the result page; out_path in that intent names the
            // written video.
            val shown = AppWalk.next(VEProcessEffectResult::class.java)
            val video = File(shown.getStringExtra("out_path")!!)
            // 25 frames a scene, each the scene's photo: red, then blue
            val bytes = video.readBytes()
            // Each frame is found by the JPEG start bytes FF D8 FF. The bounds check stops reads
            // past the last byte.
            val starts = bytes.indices.filter { bytes[it] == 0xFF.toByte() && it + 2 < bytes.size && bytes[it + 1] == 0xD8.toByte() && bytes[it + 2] == 0xFF.toByte() }
            // 50 frames is 25 per scene times two scenes.
            assertEquals(50, starts.size)
            // A frame runs from its marker to the next one, and the last frame runs to the end of
            // the file.
            fun frame(i: Int) = BitmapFactory.decodeByteArray(bytes, starts[i], (starts.getOrNull(i + 1) ?: bytes.size) - starts[i])
            // (90, 160) is the centre of the 180×320 frame. The first frame is the red photo and
            // the last is the blue one, which shows the group order held.
            assertTrue(Color.red(frame(0).getPixel(90, 160)) > 200 && Color.blue(frame(0).getPixel(90, 160)) < 50)
            assertTrue(Color.blue(frame(49).getPixel(90, 160)) > 200 && Color.red(frame(49).getPixel(90, 160)) < 50)
            assertTrue(editor.isFinishing)
            val result = AppWalk.start(shown) as VEProcessEffectResult
            // The result page's model holds the same path the editor wrote.
            assertEquals(video.path, result.viewModel.outputPath)
            AppWalk.shot(result)
        } finally {
            server.stop()
        }
    }
}
