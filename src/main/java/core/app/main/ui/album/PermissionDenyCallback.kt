/*
 * Handles a refused storage request from the image selector: it shows the denial message, then
 * finishes the selector activity.
 */
package core.app.main.ui.album

import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.album.ImageSelectorActivity
import com.yanzhenjie.permission.Action
import core.sdk.common.util.ToastUtil

/** Storage permission refused: without it there is nothing to pick, so the selector closes. */
class PermissionDenyCallback(private val activity: ImageSelectorActivity) : Action<List<String>> {
    override fun onAction(permissions: List<String>) {
        ToastUtil.show(R.string.image_selector_permission_denied, 0)
        activity.finish()
    }
}
