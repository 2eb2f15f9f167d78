/*
 * Keeps the cutout result screen's state: the background item list, the selection, and save
 * progress and outcome as LiveData. onCleared releases the save subscription, the cutout task, the
 * event subscription and the ad manager. Each DelayedAdShowEvent with adType 6 unlocks the item at
 * selectedIndex, raises itemUpdated and records the unlock with LockMgr. saveStickerToFile renders
 * a StickerView to a JPEG, passes it to GalleryUtils and reports the path or an error through a
 * SingleEmitter.
 */
package app.cutout.result

import android.app.Application
import android.graphics.Bitmap
import androidx.core.view.drawToBitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import com.prisanex.xeffect.ui.cutout.core.widget.StickerView
import com.prisanex.xeffect.R
import ad.reward.ui.DelayedAdShowEvent
import ad.reward.ui.RewardVideoAdManager
import com.prisanex.xeffect.model.DataBean as EffectItem
import com.prisanex.xeffect.ui.effect.result.LockMgr
import com.nordelor.base.bus.EventBus
import core.sdk.common.util.ToastUtil
import app.ads.GalleryUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ResultViewModel(app: Application) : AndroidViewModel(app) {
    internal val application: Application = app
    internal var imageUrl: String? = null
    internal var busy: Boolean = false
    internal var cutoutTask: CutoutTask? = null
    internal var saveSubscription: io.reactivex.disposables.Disposable? = null
    internal var processor: RewardVideoAdManager? = null
    internal var listSubscription: io.reactivex.disposables.Disposable? = null
    val saving = MutableLiveData<Boolean>()
    val savedPath = MutableLiveData<String?>()
    val resultBitmap = MutableLiveData<Bitmap?>()
    val errorMessage = MutableLiveData<String?>()
    val cutoutList = MutableLiveData<List<EffectItem<CutoutBean>>?>()
    val itemUpdated = MutableLiveData<Boolean?>()
    /**
     * At -1, getOrNull yields null, so an unlock event changes nothing.
     */
    var selectedIndex = -1
    internal val dataSource = CutoutDataSource()
    /**
     * Subscribed at construction, observed on the main thread, and kept until onCleared disposes
     * it.
     */
    private val saveDisposable: io.reactivex.disposables.Disposable? = EventBus.getDefault().toObservable(DelayedAdShowEvent::class.java)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { this.onCutoutEvent(it) }

    private fun onCutoutEvent(event: DelayedAdShowEvent) {
        // Event type 6 unlocks the selected item
        if (event.adType == 6) {
            val item = cutoutList.value?.getOrNull(selectedIndex)
            item?.let {
                it.unlocked = true
                itemUpdated.value = true
                LockMgr.getInstance().recordUnlock(it)
            }
        }
    }

    override fun onCleared() {
        saveSubscription?.dispose()
        cutoutTask?.dispose()
        saveDisposable?.dispose()
        processor?.destroy()
    }

    internal fun saveStickerToFile(
        stickerView: StickerView,
        emitter: SingleEmitter<String>
    ) {
        saving.postValue(true)
        // drawToBitmap throws IllegalStateException if the view has not been laid out.
        val bitmap = stickerView.drawToBitmap()

        val result = Bitmap.createScaledBitmap(
            bitmap,
            stickerView.width,
            stickerView.height,
            false
        )
        // The millisecond timestamp gives each save its own name, such as result_<millis>.jpg in a
        // cutout folder.
        var path: String = d.g.g.a.m.i.a(
            arrayOf(
                application.filesDir.path,
                "cutout",
                "result_".plus(System.currentTimeMillis()) + ".jpg"
            )
        )
        var file = File(path)
        if (!file.exists()) {
            // mkdir creates only the last folder level; if the file still cannot be created, the
            // catch retries under the external files directory with a fresh timestamp.
            file.parentFile?.mkdir()
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
                path = d.g.g.a.m.i.a(arrayOf(
                    application.getExternalFilesDir(null)!!.path,
                    "cutout",
                    "result_".plus(System.currentTimeMillis()) + ".jpg"
                ))
                file = File(path)
                if (!file.exists()) {
                    file.parentFile?.mkdir()
                }
            }
        }
        val data: FileOutputStream
        var e: Exception? = null
        try {
            data = FileOutputStream(path)
            result.compress(Bitmap.CompressFormat.JPEG, 100, data)
            data.close()
            if (!result.isRecycled) {
                result.recycle()
            }
            // The JPEG stays on disk when GalleryUtils.saveToGallery returns false; the method
            // then reports an error and returns without onSuccess.
            if (!GalleryUtils.saveToGallery(application, file)) {
                val fail = Exception("save2Gallery fail")
                // tryOnError returns false when the emitter is already disposed, and the error
                // then goes to the global RxJava handler.
                if (!emitter.tryOnError(fail)) {
                    RxJavaPlugins.onError(fail)
                }
                return
            }
        } catch (exception: Exception) {
            e = exception
        }
        if (e == null) {
            // onSuccess sits inside try, so anything it throws also reaches tryOnError below.
            try {
                emitter.onSuccess(path)
                return
            } catch (exception: Exception) {
                e = exception
            }
        }
        if (e != null && !emitter.tryOnError(e)) {
            RxJavaPlugins.onError(e)
        }
    }

    internal fun onSaveSuccess(path: String?) {
        saving.value = false
        savedPath.value = path
        ToastUtil.show(R.string.effect_picture_already_saved, 0)
    }

    /**
     * Only the saving flag is reset; no message is set.
     */
    internal fun onSaveError(e: Throwable?) {
        saving.value = false
    }
}
