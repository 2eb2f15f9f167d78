/*
 * Turns an aging-effect request into UI state: a lazily built AgeEffectTool reports start, error
 * and result through its listener, and each callback is mapped onto the LiveData fields a screen
 * observes. Construction also subscribes to DelayedAdShowEvent on the event bus, and an event with
 * adType 2 unlocks the list item at selectedPosition and runs loadResult for it. loadResult feeds
 * resultUrl and the item's AgeBean into the shared tool, so listData, selectedPosition and
 * resultUrl must be set before that event or call arrives. onCleared releases the tool, both
 * subscriptions and the reward ad manager.
 */
package app.aging.result

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import ad.reward.ui.DelayedAdShowEvent
import ad.reward.ui.RewardVideoAdManager
import com.prisanex.xeffect.ui.effect.result.LockMgr
import com.prisanex.xeffect.model.DataBean as EffectItem
import app.model.EffectTool
import app.effect.check.NoFaceException
import com.prisanex.xeffect.model.aging.AgeBean
import app.effects.tool.AgeEffectTool
import app.model.age.ResultRepository
import com.syrovio.xeffect.faceapi.entity.EffectReportDTO
import com.prisanex.xeffect.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import com.nordelor.base.bus.EventBus
class EffectResultViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Renames the JVM getter so it does not clash with AndroidViewModel's own getApplication().
     */
    @get:JvmName("getApp")
    val application: Application = app
    val loadingState = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()
    val imageUrl = MutableLiveData<String>()
    val listData = MutableLiveData<List<EffectItem<AgeBean>>>()
    val unlockState = MutableLiveData<Boolean>()
    var resultUrl: String? = null
    var originalUrl: String? = null
    /** The video a result page plays (the image-to-video result). */
    lateinit var outputPath: String
    var disposable: Disposable? = null
    var rewardAdManager: RewardVideoAdManager? = null
    /**
     * The value -1 means nothing is selected; getOrNull then returns null and the unlock event is
     * ignored.
     */
    var selectedPosition = -1
    val resultRepository = ResultRepository()
    /**
     * Observing on the main thread keeps the setValue calls in onStatusChanged legal, and the
     * subscription lives until onCleared.
     */
    val eventDisposable: Disposable = EventBus.getDefault().toObservable(DelayedAdShowEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { onStatusChanged(it) }

    private val lazyImageLoader = lazy {
        AgeEffectTool(application.applicationContext).apply {
            listener = object : EffectTool.LoadTaskListener<EffectReportDTO> {
                override fun onStart() {
                    loadingState.setValue(true)
                }

                override fun onError(throwable: Throwable?) {
                    // a picture without a face gets the effect's own message
                    if (throwable is NoFaceException) return EffectLoadListener(this@EffectResultViewModel).onError(throwable)
                    // Reached only for errors other than NoFaceException; a null message falls
                    // back to the generic load-error string.
                    loadingState.setValue(false)
                    val s = throwable?.message
                    if (s == null) {
                        errorMessage.setValue(application.getString(R.string.effect_error_dlg_load_error))
                    } else {
                        errorMessage.setValue(s)
                    }
                }

                override fun onResult(result: EffectReportDTO) {
                    loadingState.setValue(false)
                    // The tool's output URL lands in originalUrl, while resultUrl stays the source
                    // that loadResult sends to the tool.
                    originalUrl = result.result_image_url
                    imageUrl.setValue(originalUrl)
                }
            }
        }
    }

    fun getImageLoader() = lazyImageLoader.value

    private fun onStatusChanged(event: DelayedAdShowEvent) {
        if (event.adType == 2) {
            val position = selectedPosition
            val list = listData.value ?: return
            val dataBean = list.getOrNull(position) ?: return
            dataBean.unlocked = true
            unlockState.setValue(true)
            LockMgr.getInstance().recordUnlock(dataBean)
            loadResult(dataBean)
        }
    }

    fun loadResult(dataBean: EffectItem<AgeBean>) {
        // The running load is stopped first, so a call made while resultUrl is null still cancels
        // it and starts nothing new.
        getImageLoader().dispose()
        val imageUrl = resultUrl ?: return
        // Throws if the item carries no AgeBean.
        val bean = dataBean.data!!
        getImageLoader().srcImageUrl = imageUrl
        getImageLoader().ageBean = bean
        getImageLoader().start()
    }

    override fun onCleared() {
        disposable?.dispose()
        getImageLoader().dispose()
        eventDisposable.dispose()
        rewardAdManager?.destroy()
    }
}
