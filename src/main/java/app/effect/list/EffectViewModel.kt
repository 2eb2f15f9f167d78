/*
 * Holds the background-change screen's LiveData and runs the heavy steps on RxJava io threads.
 * loadResult decodes the background and the photo through Glide, segments the person and draws the
 * composite, then publishes loading followed by maskBitmap or a toast. A reward-event subscription
 * lasts for the ViewModel's life; it unlocks the template at selectedIndex and reruns loadResult.
 * In the companion, saveSticker emits the saved path or an error into a Single, and onSaved or
 * onSaveFailed then set LiveData with value, so they must run on the main thread.
 */
package app.effect.list

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.view.drawToBitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import ad.reward.ui.DelayedAdShowEvent
import ad.reward.ui.RewardVideoAdManager
import app.ads.GalleryUtils
import app.cutout.result.CutoutBean
import com.prisanex.xeffect.model.DataBean
import com.prisanex.xeffect.ui.effect.result.LockMgr
import com.bumptech.glide.Glide
import com.nordelor.base.bus.EventBus
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.cutout.core.widget.StickerView
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import sdk.segment.PersonSegmenter
import java.io.File
import java.io.FileOutputStream

/**
 * State of the background-change result screen: the templates (backgrounds), the chosen one, the
 * photo the person is cut out of, the composed picture and the save.
 */
class EffectViewModel(val app: Application) : AndroidViewModel(app) {
    val loading = MutableLiveData<Boolean>()
    val unlocked = MutableLiveData<Boolean>()
    val savedPath = MutableLiveData<String>()
    val toastMessage = MutableLiveData<String>()
    val templates = MutableLiveData<List<DataBean<CutoutBean>>>()
    val maskBitmap = MutableLiveData<Bitmap>()
    /**
     * -1 means no template is chosen; getOrNull then finds nothing, and an unlock event does
     * nothing.
     */
    var selectedIndex = -1
    var imgUrl: String? = null
    var rewardAd: RewardVideoAdManager? = null
    var loadDisposable: Disposable? = null
    var saveDisposable: Disposable? = null
    val repository = ContentListLoader()
    private var resultDisposable: Disposable? = null

    /** A finished reward video of this screen (type 15) unlocks the chosen template and shows it. */
    private val unlockDisposable: Disposable = EventBus.getDefault().toObservable(DelayedAdShowEvent::class.java)
        .observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
            if (event.adType == 15) {
                // The unlock is recorded with LockMgr as well as on the item, and unlocked is set
                // before the picture is rebuilt.
                templates.value?.getOrNull(selectedIndex)?.let { item ->
                    item.unlocked = true
                    LockMgr.getInstance().recordUnlock(item)
                    unlocked.value = true
                    loadResult(item)
                }
            }
        }

    /**
     * Cuts the person out of the photo and lays it, scaled to fit, centred across and standing on the
     * bottom edge, over the template's background; the picture goes to maskBitmap.
     */
    fun loadResult(item: DataBean<CutoutBean>) {
        // With no photo or no template data, nothing starts and loading is left unchanged.
        val photo = imgUrl ?: return
        val bean = item.data ?: return
        // Any result still being built is cancelled, so only the latest choice reaches maskBitmap.
        resultDisposable?.dispose()
        loading.value = true
        resultDisposable = Single.fromCallable {
            // originUri is used when present; thumbUri is used only when originUri is null.
            val background = decode(bean.originUri ?: bean.thumbUri)
            val person = PersonSegmenter.segment(decode(photo))
            // A mutable copy is needed because a Canvas draws only into a mutable bitmap.
            val result = background.copy(Bitmap.Config.ARGB_8888, true)
            // Fits the person inside the background. A 1080x1920 background and a 720x960 person
            // give scale min(1.5, 2.0) = 1.5, so the person is drawn at 1080x1440 at x 0 and y
            // 480.
            val scale = minOf(result.width.toFloat() / person.width, result.height.toFloat() / person.height)
            // Clamping to at least 1 keeps createScaledBitmap from being given a zero size.
            val w = (person.width * scale).toInt().coerceAtLeast(1)
            val h = (person.height * scale).toInt().coerceAtLeast(1)
            Canvas(result).drawBitmap(Bitmap.createScaledBitmap(person, w, h, true),
                (result.width - w) / 2f, (result.height - h).toFloat(), Paint(Paint.FILTER_BITMAP_FLAG))
            result
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            loading.value = false
            maskBitmap.value = it
        }, {
            loading.value = false
            toastMessage.value = app.getString(R.string.effect_error_dlg_load_error)
        })
    }

    /** Fetches a picture (a path, a file, resource or content uri, or a web address) on the calling thread. */
    private fun decode(source: Any): Bitmap = Glide.with(app).asBitmap().load(source).submit().get()

    /**
     * Cancels every job and the event subscription and destroys the reward ad, so no callback
     * writes this screen's LiveData after it is cleared.
     */
    override fun onCleared() {
        loadDisposable?.dispose()
        saveDisposable?.dispose()
        resultDisposable?.dispose()
        unlockDisposable.dispose()
        rewardAd?.destroy()
    }

    companion object {
        /** Draws the sticker view into filesDir/galberio/result_<millis>.jpg, copies it to the gallery and emits the path. */
        fun saveSticker(viewModel: EffectViewModel, stickerView: StickerView, emitter: SingleEmitter<String>) {
            // Uses postValue so this can run on a worker thread; onSaved or onSaveFailed later
            // clear loading on the main thread.
            viewModel.loading.postValue(true)
            try {
                // drawToBitmap throws if the view has not been laid out; that failure, like every
                // failure below, reaches the emitter as an error.
                val bitmap = stickerView.drawToBitmap()
                val file = File(viewModel.app.filesDir, "galberio/result_${System.currentTimeMillis()}.jpg")
                file.parentFile?.mkdirs()
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                // A failed gallery copy becomes an error, although the file in filesDir has
                // already been written.
                if (!GalleryUtils.saveToGallery(viewModel.app, file)) throw IllegalStateException("save2Gallery fail")
                emitter.onSuccess(file.path)
            } catch (e: Exception) {
                // tryOnError does not raise when the Single has already been disposed.
                emitter.tryOnError(e)
            }
        }

        fun onSaved(viewModel: EffectViewModel, path: String) {
            viewModel.loading.value = false
            viewModel.toastMessage.value = viewModel.app.getString(R.string.effect_picture_already_saved)
            viewModel.savedPath.value = path
        }

        fun onSaveFailed(viewModel: EffectViewModel, e: Throwable) {
            viewModel.loading.value = false
            viewModel.toastMessage.value = viewModel.app.getString(R.string.effect_error_dlg_load_error)
        }
    }
}
