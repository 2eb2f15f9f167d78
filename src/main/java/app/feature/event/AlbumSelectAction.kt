/*
 * Click handler for an album entry: it hides the album list, puts the album name in the title and
 * shows that album's images in the image grid.
 */
package app.feature.event

import android.widget.TextView
import app.ViewIds
import app.feature.event.model.AlbumItem
import com.prisanex.xeffect.ui.album.ImageSelectorActivity as SyrovioImageSelectorActivity

class AlbumSelectAction(private val activity: SyrovioImageSelectorActivity) :
    (AlbumItem) -> Unit {
    override fun invoke(albumItem: AlbumItem) {
        activity.hideAlbum()

        activity.findViewById<TextView>(
            ViewIds.image_selector_tv_title
        ).text = albumItem.name

        val viewModel = activity.viewModel
        viewModel.imageAdapter.setData(albumItem.images)
    }
}
