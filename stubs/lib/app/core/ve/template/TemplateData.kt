// Stand-in for the video-editing SDK's template (no registry serves the SDK): a template folder's
// "template.json" names the video's size and its groups (scenes), each with the numbers of the
// photo slots it shows; the user's photos fill the slots. export() writes the video: for every
// group its frame, the group's photos drawn into it, as a JPEG, the frames one after the other, one
// a FRAMES_PER_GROUP times; the player reads that file by its length.
package lib.app.core.ve.template

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class TemplateData @Throws(IOException::class, JSONException::class) constructor(folderPath: String, val callback: TemplateCallback?) {

    /** One photo slot of the template, in the order the template numbers them. */
    class TemplateItem(@JvmField val asset: Asset)

    /** Answers an export's progress (0 to 100) and its end; false when the file could not be written. */
    interface ExportListener {
        fun onProgress(percent: Int)
        fun onFinished(success: Boolean)
    }

    val size: GroupSize
    /** The groups by their numbers, 1 to groupCount. */
    @JvmField
    val assetGroups = HashMap<Int, AssetGroup>()
    @JvmField
    val items = ArrayList<TemplateItem>()
    @JvmField
    var groupCount = 0

    init {
        val json = JSONObject(File(folderPath, "template.json").readText())
        size = GroupSize(json.getInt("width"), json.getInt("height"))
        val groups = json.getJSONArray("groups")
        for (g in 0 until groups.length()) {
            val slots = groups.getJSONArray(g)
            val group = AssetGroup(size)
            for (s in 0 until slots.length()) {
                val item = TemplateItem(MediaAsset(slots.getInt(s), this))
                group.items.add(item)
                items.add(item)
            }
            assetGroups[g + 1] = group
        }
        groupCount = groups.length()
        items.sortBy { it.asset.index }
        callback?.onLoadingStatus(LoadingStatus.LOADED)
    }

    /** Writes the video to [outputPath] on the calling thread. */
    fun export(outputPath: String, listener: ExportListener) {
        val frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(frame)
        val ok = try {
            FileOutputStream(outputPath).use { out ->
                for (g in 1..groupCount) {
                    canvas.drawColor(Color.BLACK)
                    assetGroups.getValue(g).draw(canvas)
                    repeat(FRAMES_PER_GROUP) { frame.compress(Bitmap.CompressFormat.JPEG, 90, out) }
                    listener.onProgress(g * 100 / groupCount)
                }
            }
            true
        } catch (e: Exception) {
            false
        }
        listener.onFinished(ok)
    }

    companion object {
        const val FRAMES_PER_GROUP = 25
    }
}
