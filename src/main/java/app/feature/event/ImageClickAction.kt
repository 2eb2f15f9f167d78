/*
 * Handles a tap on the image grid. Index 0 opens the camera unless sourceType is 5. With
 * maxSelectCount 1 it returns or opens the image and reports an analytics event. Otherwise it
 * opens a preview.
 */
package app.feature.event

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.analytics.Analytics
import app.feature.event.model.ImageItem
import com.prisanex.xeffect.ui.album.ImageSelectorActivity as SyrovioImageSelectorActivity
import com.prisanex.xeffect.ui.effect.EffectChooseActivity as SyrovioEffectChooseActivity
import com.syrovio.xeffect.ui.effect.camera.SyrovioCameraActivity
import com.prisanex.xeffect.ui.mine.creation.PreviewActivity
import com.prisanex.xeffect.ui.result.EffectResultActivity as SyrovioEffectResultActivity
import java.io.File

class ImageClickAction(private val activity: SyrovioImageSelectorActivity) :
    (Int, ImageItem) -> Unit {
    override fun invoke(index: Int, imageItem: ImageItem) {
        // 1.打开照相机
        if (index == 0 && activity.viewModel.sourceType != 5) {
            val viewModel = activity.viewModel
            // In multiSelect mode the camera is opened for a result with request code 104;
            // otherwise it is started on its own.
            if (viewModel.multiSelect) {
                val intent = Intent(activity, SyrovioCameraActivity::class.java)
                intent.putExtra("key_action_type", viewModel.sourceType)
                intent.putExtra("key_is_start_for_result", true)
                activity.startActivityForResult(intent, 104)
            } else {
                SyrovioCameraActivity.start(activity.baseContext, viewModel.sourceType)
            }
            return
        }

        val viewModel = activity.viewModel
        // 2.点击图片, 单选时跳转结果界面, 多选时预览图片
        if (viewModel.maxSelectCount == 1) {
            // A placeholder item with no path makes the tap do nothing.
            val imagePath = imageItem.path ?: return
            if (viewModel.multiSelect) {
                // The chosen file URI goes back to the caller as key_img_url, and the selector
                // closes.
                val imageResultIntent = Intent()
                imageResultIntent.putExtra(
                    "key_img_url",
                    Uri.fromFile(File(imagePath)).toString()
                )
                activity.setResult(Activity.RESULT_OK, imageResultIntent)
                activity.finish()
            } else {
                // sourceType -1 means no effect has been chosen yet, so the effect chooser opens;
                // any other value goes straight to the result screen for that type.
                if (viewModel.sourceType == -1) {
                    SyrovioEffectChooseActivity.start(activity, Uri.fromFile(File(imagePath)).toString())
                } else {
                    SyrovioEffectResultActivity.launch(
                        activity,
                        viewModel.sourceType,
                        Uri.fromFile(File(imagePath)).toString()
                    )
                }
            }

            // Maps sourceType to an event id, for example 2 gives "2", 1 gives "3", 8 gives "11",
            // and any value not listed, such as 5, gives "9".
            val eventIndex = when (viewModel.sourceType) {
                0 -> "1"
                2 -> "2"
                1 -> "3"
                3 -> "4"
                4 -> "5"
                6 -> "10"
                10 -> "12"
                11 -> "13"
                8 -> "11"
                else -> "9"
            }
            Analytics.report(eventIndex)
        } else {
            val selectedCount = viewModel.selectedItems.size
            // For example, 3 selected with a maximum of 3 gives false, so the preview opens but no
            // longer allows adding this image.
            val selectable = selectedCount < viewModel.maxSelectCount

            val previewIntent = Intent(activity, PreviewActivity::class.java)
            previewIntent.putExtra("key_preview_image_item", imageItem)
            previewIntent.putExtra("key_preview_index", index)
            previewIntent.putExtra("key_preview_entrance", 1)
            previewIntent.putExtra("key_selectable", selectable)
            // Request code 102 lets the activity tell the preview's result apart from the
            // camera's, which uses 104.
            activity.startActivityForResult(previewIntent, 102)
        }
    }

}
