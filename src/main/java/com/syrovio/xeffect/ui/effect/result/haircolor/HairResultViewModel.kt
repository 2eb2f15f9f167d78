/*
 * Holds the LiveData that the hair-colour screen observes and produces the dyed image.
 * requestUnlock loads the photo with Glide on an IO thread and gets a per-pixel hair mask from
 * HairSegmenter. It blends each masked pixel toward the chosen colour, saves a JPEG in the cache,
 * and posts its path to resultUrl and resultImage on the main thread. A reward-video event of type
 * 5 marks the selected item unlocked and then calls requestUnlock for it. onCleared disposes every
 * subscription and destroys the ad manager.
 */
package com.syrovio.xeffect.ui.effect.result.haircolor

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import ad.reward.ui.DelayedAdShowEvent
import ad.reward.ui.RewardVideoAdManager
import com.bumptech.glide.Glide
import com.nordelor.base.bus.EventBus
import com.prisanex.xeffect.R
import com.prisanex.xeffect.model.DataBean
import com.prisanex.xeffect.ui.effect.result.LockMgr
import com.syrovio.xeffect.data.color.ColorItem
import com.syrovio.xeffect.data.color.ColorRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import sdk.hair.HairSegmenter
import java.io.File
import java.io.FileOutputStream

/**
 * State of the hair-colour result screen: the photo ([imageUrl]), the colours, the chosen one, and
 * the dyed picture ([resultUrl]); [resultImage] is what the screen shows (the result, or the photo
 * while comparing).
 */
class HairResultViewModel(val app: Application) : AndroidViewModel(app) {
    val loading = MutableLiveData<Boolean>()
    val resultImage = MutableLiveData<String?>()
    val unlocked = MutableLiveData<Boolean>()
    val colorList = MutableLiveData<List<DataBean<ColorItem>>?>()
    val errorMsg = MutableLiveData<String?>()
    /**
     * -1 means nothing is chosen. The unlock event reads colorList at this index, and getOrNull
     * makes an out-of-range index do nothing.
     */
    var selectedIndex = -1
    var imageUrl: String? = null
    var resultUrl: String? = null
    var disposable: Disposable? = null
    val repository = ColorRepository()
    var adManager: RewardVideoAdManager? = null
    /**
     * The running dye job. A new request disposes it, so only the latest colour's result reaches
     * the LiveData.
     */
    private var colorJob: Disposable? = null

    /** A finished reward video of this screen (type 5) unlocks the chosen colour and applies it. */
    private val unlockEvents: Disposable = EventBus.getDefault().toObservable(DelayedAdShowEvent::class.java)
        .observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
            if (event.adType == 5) {
                // This runs on the main thread because of observeOn, so LiveData values can be set
                // directly.
                colorList.value?.getOrNull(selectedIndex)?.let { item ->
                    item.unlocked = true
                    // The item is flagged and recorded before the dye starts, so the unlock stands
                    // even if the dye later fails.
                    LockMgr.getInstance().recordUnlock(item)
                    unlocked.value = true
                    requestUnlock(item)
                }
            }
        }

    /**
     * Dyes the hair of the photo with the item's colour: the hair mask's pixels take the colour's
     * hue at their own brightness, blended by the mask. The picture is written to the cache and
     * shown; a failure shows the load error.
     */
    fun requestUnlock(item: DataBean<ColorItem>) {
        // Without a photo or a colour nothing starts, and loading stays as it was.
        val photo = imageUrl ?: return
        val color = item.data?.color ?: return
        colorJob?.dispose()
        loading.value = true
        colorJob = Single.fromCallable {
            // submit().get() blocks, which is acceptable because the callable runs on
            // Schedulers.io(). A load failure throws and reaches the error branch below.
            val source = Glide.with(app).asBitmap().load(photo).submit().get()
            val w = source.width
            val h = source.height
            val pixels = IntArray(w * h)
            source.getPixels(pixels, 0, w, 0, 0, w, h)
            // The mask is read at the same index as the pixel array, one value per pixel. 0 keeps
            // the pixel as it is, and the blend below treats m as a 0..255 weight.
            val mask = HairSegmenter.segment(source)
            for (i in pixels.indices) {
                val m = mask[i]
                if (m == 0) continue
                val p = pixels[i]
                // Integer luma from the 299/587/114 weights, in the range 0..255; for example,
                // pure red (255,0,0) gives 76.
                val luma = (299 * Color.red(p) + 587 * Color.green(p) + 114 * Color.blue(p)) / 1000
                // The dye keeps the hair's shading: a darker strand gets a darker shade of the colour.
                val dyeR = Color.red(color) * (luma + 60) / 255
                // Example: colour (200,100,50) at luma 140 is scaled by 200/255, giving a dye of
                // (156,78,39). A luma above 195 scales past the colour itself, which the clamp at
                // 255 below caps.
                val dyeG = Color.green(color) * (luma + 60) / 255
                val dyeB = Color.blue(color) * (luma + 60) / 255
                // Linear blend by m/255: m=255 gives the dye, and m=128 gives about half photo and
                // half dye. Color.rgb makes every written pixel opaque.
                pixels[i] = Color.rgb(
                    (Color.red(p) * (255 - m) + dyeR.coerceAtMost(255) * m) / 255,
                    (Color.green(p) * (255 - m) + dyeG.coerceAtMost(255) * m) / 255,
                    (Color.blue(p) * (255 - m) + dyeB.coerceAtMost(255) * m) / 255
                )
            }
            // A new ARGB_8888 bitmap is built from the edited array, so the loaded source bitmap
            // is left unchanged.
            val result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
            // The timestamped name gives each result its own file, so an earlier result path still
            // points at its picture.
            val file = File(app.cacheDir, "hair/hair_${System.currentTimeMillis()}.jpg")
            file.parentFile?.mkdirs()
            // use closes the stream even when compress throws; the JPEG quality is 95.
            FileOutputStream(file).use { result.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            file.path
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ path ->
            loading.value = false
            resultUrl = path
            resultImage.value = path
        }, {
            loading.value = false
            // Any failure in loading, segmenting, or writing lands here: loading ends and the
            // load-error text goes to errorMsg.
            errorMsg.value = app.getString(R.string.effect_error_dlg_load_error)
        })
    }

    override fun onCleared() {
        disposable?.dispose()
        colorJob?.dispose()
        // The bus subscription lives as long as the ViewModel, so it is released only here.
        unlockEvents.dispose()
        adManager?.destroy()
    }
}
