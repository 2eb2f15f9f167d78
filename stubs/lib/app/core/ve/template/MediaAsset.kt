// Stand-in for the video-editing SDK: a photo slot. A photo set on it is read (scaled to the
// template's size) and its group's view redrawn; reading a photo asks the host for storage access.
package lib.app.core.ve.template

import android.graphics.Bitmap
import android.graphics.BitmapFactory

class MediaAsset(index: Int, private val template: TemplateData) : Asset(index) {

    var bitmap: Bitmap? = null
        private set

    fun setImagePath(path: String) {
        template.callback?.ensureStoragePermission(this)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        val options = BitmapFactory.Options().apply { inSampleSize = 1 }
        while (bounds.outWidth / (options.inSampleSize * 2) >= template.size.width) options.inSampleSize *= 2
        bitmap = BitmapFactory.decodeFile(path, options)
        template.assetGroups.values.firstOrNull { group -> group.items.any { it.asset === this } }?.hostView?.invalidate()
    }
}
