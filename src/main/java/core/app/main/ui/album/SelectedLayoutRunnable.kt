/*
 * Reads the strip's measured height, so it has to run after layout. Run earlier, the height is 0
 * and no padding is added.
 */
package core.app.main.ui.album

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.album.ImageSelectorActivity

/**
 * Runs once the selector is laid out: while the selection strip shows, the photo grid gets a bottom
 * padding of the strip's height so its last row can scroll above the strip.
 */
class SelectedLayoutRunnable(private val activity: ImageSelectorActivity) : Runnable {
    override fun run() {
        val strip = activity.findViewById<View>(R.id.image_selector_rl_selected) ?: return
        val grid = activity.findViewById<RecyclerView>(R.id.image_selector_rv_photo) ?: return
        // A hidden or gone strip resets the bottom padding to 0, so the grid reaches the screen's
        // bottom again.
        val bottom = if (strip.visibility == View.VISIBLE) strip.height else 0
        grid.setPadding(grid.paddingLeft, grid.paddingTop, grid.paddingRight, bottom)
    }
}
