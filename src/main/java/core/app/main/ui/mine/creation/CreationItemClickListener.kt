/*
 * Routes a tap on the creations grid by its position, starting either the main activity or the
 * preview activity.
 */
package core.app.main.ui.mine.creation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.feature.event.model.ImageItem
import com.prisanex.xeffect.ui.mine.creation.PreviewActivity
import com.syrovio.xeffect.ui.main.SyrovioMainActivity

/**
 * The first tile makes a new creation: it goes back to the main screen's effect tab (tab 0).
 * The others open the creation in the preview screen, only to look at (entrance 0).
 */
class CreationItemClickListener(private val activity: Activity) {

    fun onItemClick(position: Int, uri: Uri) {
        if (position == 0) {
            activity.startActivity(Intent(activity, SyrovioMainActivity::class.java).apply {
                putExtra("to_page", 0)
                // CLEAR_TOP with SINGLE_TOP brings back an existing main screen and removes the
                // screens above it instead of starting a new one; the creations screen then
                // finishes as well.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            })
            activity.finish()
        } else {
            activity.startActivity(Intent(activity, PreviewActivity::class.java).apply {
                putExtra("key_preview_entrance", 0)
                putExtra("key_preview_image_item", ImageItem(uri))
                // The position counts the first tile, so the first creation has index 1.
                putExtra("key_preview_index", position)
            })
        }
    }
}
