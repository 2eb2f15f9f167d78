/*
 * Runs when the permission request succeeds and starts the album load on the selector's view
 * model, passing the application context rather than the activity.
 */
package core.app.main.ui.album

import com.prisanex.xeffect.ui.album.ImageSelectorActivity
import com.yanzhenjie.permission.Action

/** Storage permission granted: the selector loads the albums. */
class PermissionRequestCallback(private val activity: ImageSelectorActivity) : Action<List<String>> {
    override fun onAction(permissions: List<String>) {
        activity.viewModel.loadAllAlbumImages(activity.applicationContext)
    }
}
