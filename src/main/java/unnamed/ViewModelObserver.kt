/*
 * Refreshes the image selector's header from its view model, and each change reads the view model
 * again instead of using the observed value. For type 0, a cap of 9 with 2 chosen fills the tips
 * string with 9 and 2 and enables Done. Type 1 puts the first album's name in the title and leaves
 * the title unchanged while no album has loaded.
 */
package unnamed

import android.widget.TextView
import androidx.lifecycle.Observer
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.album.ImageSelectorActivity

/**
 * The image selector's view-model observer. Type 0 follows the selection: the tips show the cap and
 * the count, and Done is enabled only with a selection. Type 1 follows loading: once the albums are
 * loaded the title names the album shown (the first one).
 */
class ViewModelObserver(private val type: Int, private val activity: ImageSelectorActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        val viewModel = activity.viewModel
        if (type == 0) {
            activity.findViewById<TextView>(R.id.image_selector_tv_tips).text = String.format(
                activity.getString(R.string.image_selector_tips), viewModel.maxSelectCount, viewModel.selectedItems.size
            )
            activity.findViewById<TextView>(R.id.image_selector_tv_done).isEnabled = viewModel.selectedItems.isNotEmpty()
        } else {
            val album = viewModel.albumLoader.getAlbum(0) ?: return
            activity.findViewById<TextView>(R.id.image_selector_tv_title).text = album.name
        }
    }
}
