/*
 * Selection handler that adds an image through the activity's view model if the selection limit
 * allows it, and otherwise shows a toast.
 */
package app.feature.event

import com.syrovio.xeffect.App
import com.prisanex.xeffect.ui.album.ImageSelectorActivity as SyrovioImageSelectorActivity
import com.prisanex.xeffect.R
import app.feature.event.model.ImageItem
import core.sdk.common.util.ToastUtil
class SelectImageAction (private val activity: SyrovioImageSelectorActivity) :(ImageItem) -> Unit{
    override fun invoke(selectedImageItem: ImageItem) {
        val viewModel = activity.viewModel
        val selectedCount = viewModel.selectedItems.size

        // The check is strictly less than, so with maxSelectCount 8 a ninth image is refused.
        var isSelectAble = selectedCount < viewModel.maxSelectCount
        if (isSelectAble) {
            viewModel.addItem(selectedImageItem)
        }else {
            val context = App.getAppContext()
            ToastUtil.show(
                context
                    .getString(
                        R.string.image_selector_over_max_selected
                    )
            )
        }
    }
}
