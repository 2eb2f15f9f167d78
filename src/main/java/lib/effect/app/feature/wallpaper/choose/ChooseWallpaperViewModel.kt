package lib.effect.app.feature.wallpaper.choose

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * State of the choose-wallpaper screen, kept across configuration changes.
 */
class ChooseWallpaperViewModel(application: Application) : AndroidViewModel(application)
