/*
 * Sets the view model's set-wallpaper flag to true on every answer, whatever permission list
 * arrives, so observers of that live data see a new true value each time.
 */
package unnamed

import com.prisanex.xeffect.ui.wallpaper.detail.WallpaperDetailViewModel
import com.yanzhenjie.permission.Action

/**
 * The answer to the detail page's storage request when its set button is tapped: [mode] 0 granted,
 * 1 denied. The live wallpaper reads the wallpaper from its own address and needs no storage, so
 * either answer asks the page to set it.
 */
class SetWallpaperAction(val mode: Int, private val viewModel: WallpaperDetailViewModel) : Action<List<String>> {
    override fun onAction(data: List<String>) {
        viewModel.setWallpaperLiveData.value = true
    }
}
