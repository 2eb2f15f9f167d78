/*
 * Lists media files from one folder on an IO thread and posts their URIs, newest first, to
 * LiveData for the screen. The folder path comes from creationDir.
 */
package core.app.main.ui.mine.creation

import android.app.Application
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.prisanex.xeffect.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * The user's creations: the pictures and videos the app saved to its folder in the shared
 * Pictures directory, newest first.
 */
class CreationViewModel(app: Application) : AndroidViewModel(app) {

    /** What the grid shows; the screen puts its "make one" tile first. */
    val uriList = mutableListOf<Uri>()

    /** The creations found by the last loadImages(). */
    val contentLiveData = MutableLiveData<List<Uri>>()

    fun loadImages() {
        viewModelScope.launch(Dispatchers.IO) {
            // A missing or unreadable folder makes listFiles() return null, which becomes an empty
            // list. Subfolders and files with other extensions are dropped.
            val files = creationDir(getApplication()).listFiles()?.filter { it.isFile && isMedia(it.name) }.orEmpty()
            // postValue rather than setValue, because this runs on an IO thread.
            contentLiveData.postValue(files.sortedByDescending { it.lastModified() }.map { Uri.fromFile(it) })
        }
    }

    companion object {
        private val mediaExtensions = setOf("jpg", "jpeg", "png", "webp", "gif", "mp4")

        /** Where the app saves what the user makes. */
        @JvmStatic
        fun creationDir(app: Application): File = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            app.getString(R.string.app_name)
        )

        /**
         * Matches case-insensitively, so "a.JPG" counts; a name without a dot has no extension and
         * is skipped.
         */
        private fun isMedia(name: String) = name.substringAfterLast('.', "").lowercase() in mediaExtensions
    }
}
