/*
 * Callbacks of the wallpaper detail page, all acting on the shared WallpaperDetailViewModel and
 * all reading its wallpaper, so the page must set that first. A finished unlock video stores the
 * wallpaper's id and raises unlockLiveData. A granted storage permission starts a save:
 * loadingState goes up, the copy runs on the IO dispatcher, then on the main thread loadingState
 * goes down, a toast reports the outcome and onSaved hears it. A refused permission only shows the
 * failure toast.
 */
package com.prisanex.xeffect.ui.wallpaper.detail

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.ads.GalleryUtils
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ad.unlock.LockEvent
import com.prisanex.xeffect.ui.effect.result.LockMgr
import com.prisanex.xeffect.ui.wallpaper.core.data.Wallpaper
import com.yanzhenjie.permission.Action
import core.sdk.common.util.ToastUtil
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.InputStream
import java.net.URL

/** The unlock video watched to its end (reward type 1) unlocks the page's wallpaper for good. */
class LockEventConsumer(private val viewModel: WallpaperDetailViewModel) : Consumer<LockEvent> {
    override fun accept(event: LockEvent) {
        // Other event types change neither the stored unlocks nor unlockLiveData.
        if (event.type != 1) return
        // The id is appended under key_unlock_wallpapers; with no wallpaper or no id nothing is
        // stored, yet unlockLiveData is still set below.
        viewModel.wallpaper?.wallpaperId?.let { LockMgr.getInstance().appendUnlockValue("key_unlock_wallpapers", it) }
        viewModel.unlockLiveData.value = true
    }
}

/**
 * With the storage permission granted, copies the wallpaper (a still image as JPEG, a video as it
 * is) into the gallery's folder and tells the user; [onSaved], when given, hears the outcome.
 */
class SaveWallpaperAction(
    private val viewModel: WallpaperDetailViewModel,
    private val onSaved: ((Boolean) -> Unit)?
) : Action<List<String>> {

    override fun onAction(data: List<String>) {
        // With no wallpaper set nothing happens: no loading state, no toast, no onSaved call.
        val wallpaper = viewModel.wallpaper ?: return
        val app = viewModel.getApplication<Application>()
        viewModel.loadingState.value = true
        viewModel.viewModelScope.launch {
            // Only the stream work leaves the main thread; the coroutine comes back to
            // viewModelScope's main dispatcher for the LiveData writes and the toast.
            val saved = withContext(Dispatchers.IO) { save(app, wallpaper) }
            viewModel.loadingState.value = false
            ToastUtil.show(if (saved) R.string.result_save_success else R.string.result_save_failed, Toast.LENGTH_SHORT)
            onSaved?.invoke(saved)
        }
    }

    private fun save(app: Application, wallpaper: Wallpaper): Boolean = try {
        // A local copy, when there is one, is read in place of the resource uri.
        val uri = wallpaper.localResUri ?: wallpaper.resUri
        // http and https uris are opened as a web stream, others through the content resolver; a
        // null uri gives no stream, and save returns false.
        val input: InputStream? = if (uri == null) null
        else if (uri.scheme?.startsWith("http") == true) URL(uri.toString()).openStream()
        else app.contentResolver.openInputStream(uri)
        // Type 1 is copied byte for byte into an mp4; any other type is decoded and written again
        // as a JPEG at quality 95. The fixed names mean each save overwrites the last cache file.
        val file = File(app.cacheDir, if (wallpaper.wallpaperType == 1) "wallpaper_save.mp4" else "wallpaper_save.jpg")
        input?.use { source ->
            file.outputStream().use { out ->
                if (wallpaper.wallpaperType == 1) source.copyTo(out)
                else BitmapFactory.decodeStream(source)!!.compress(Bitmap.CompressFormat.JPEG, 95, out)
            }
            GalleryUtils.saveToGallery(app, file)
        } ?: false
    } catch (e: Exception) {
        // Any exception, including the null bitmap of a picture that won't decode, becomes false
        // and so the failure toast.
        false
    }
}

/** The storage permission was refused: the wallpaper is not saved, and the user is told so. */
class PermissionDeniedAction private constructor() : Action<List<String>> {
    override fun onAction(data: List<String>) = ToastUtil.show(R.string.result_save_failed, Toast.LENGTH_SHORT)

    companion object {
        // Exposed as a static field so Java callers pass PermissionDeniedAction.INSTANCE; the
        // private constructor keeps it the only instance.
        @JvmField
        val INSTANCE = PermissionDeniedAction()
    }
}
