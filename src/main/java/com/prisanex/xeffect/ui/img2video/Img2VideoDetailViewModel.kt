/*
 * Downloads and unpacks a template's material whenever video is assigned, reporting through
 * LiveData: loadingLiveData goes true, then false when the IO work ends, and errorLiveData takes
 * whether it failed. needUnlock and the other LiveData are state the page and LockEventConsumer
 * share.
 */
package com.prisanex.xeffect.ui.img2video

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.common.kit.util.MediaUtils
import com.prisanex.xeffect.ui.home.data.VideoData
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL
import java.util.zip.ZipInputStream

/**
 * A video template's page: the template, and its material (a zip of the template's folder) fetched
 * into MediaUtils' folder for it once the template is set, while loadingLiveData is true.
 */
class Img2VideoDetailViewModel(app: Application) : AndroidViewModel(app) {
    val unlockLiveData = MutableLiveData<Boolean>()
    /** A template id whose photos are to be picked now. */
    val eventLiveData = MutableLiveData<String>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<Boolean>()
    var needUnlock = false
    var compositeDisposable: CompositeDisposable? = null

    var video: VideoData? = null
        set(value) {
            field = value
            // A null video, or one without id or material, is stored but starts no download, and
            // the loading and error values stay as they were.
            val id = value?.videoId ?: return
            val material = value.materialUri ?: return
            loadingLiveData.value = true
            viewModelScope.launch {
                val ok = withContext(Dispatchers.IO) { unzip(material.toString(), File(MediaUtils.getTemplateFolder(id))) }
                loadingLiveData.value = false
                errorLiveData.value = !ok
            }
        }

    /**
     * Streams the zip from the URL and writes each file entry straight into folder under the last
     * part of its name, so a/b.png lands as b.png and same-named entries overwrite one another;
     * any exception, network or disk, returns false.
     */
    private fun unzip(url: String, folder: File): Boolean = try {
        folder.mkdirs()
        ZipInputStream(URL(url).openStream()).use { zip ->
            generateSequence { zip.nextEntry }.filter { !it.isDirectory }.forEach { entry ->
                File(folder, File(entry.name).name).outputStream().use { zip.copyTo(it) }
            }
        }
        true
    } catch (e: Exception) {
        false
    }

    override fun onCleared() {
        compositeDisposable?.dispose()
    }
}
