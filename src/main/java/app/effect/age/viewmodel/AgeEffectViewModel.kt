/*
 * Holds the state of an age effect screen: the source image, the effect item list, the selected
 * index, and LiveData for loading, result path, messages and completion. applyAgeEffect builds an
 * AgeBean from an item's age and starts the lazily created AgeEffectTool, whose listener is bound
 * to this view model. A DelayedAdShowEvent of type 10 unlocks the item at selectedIndex and
 * applies it. onCleared releases the tool, the event subscription, the disposable and the pending
 * ad manager.
 */
package app.effect.age.viewmodel

import ad.reward.ui.DelayedAdShowEvent
import ad.reward.ui.RewardVideoAdManager
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.prisanex.xeffect.model.DataBean as EffectItem
import app.model.age.ResultRepository as AgeDataStore
import base.app.module.effect.young.YoungBean as AgeInfo
import com.prisanex.xeffect.model.aging.AgeBean
import app.effects.tool.AgeEffectTool
import com.prisanex.xeffect.R
import com.nordelor.base.bus.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class AgeEffectViewModel(val app: Application) : AndroidViewModel(app) {


    val loadingLiveData = MutableLiveData<Boolean>()
    val pathLiveData = MutableLiveData<String?>()
    val messageLiveData = MutableLiveData<String>()
    val dataListLiveData = MutableLiveData<List<EffectItem<AgeInfo>>>()
    val finishedLiveData = MutableLiveData<Boolean>()
    var srcImageUrl: String? = null
    var resultPicPath: String? = null

    var disposable: Disposable? = null

    var pendingTask: RewardVideoAdManager? = null

    /**
     * -1 means no selection; getOrNull in handleEvent then returns null, so an ad event arriving
     * with no selection does nothing.
     */
    var selectedIndex = -1

    val ageDataStore = AgeDataStore()

    /**
     * Built on first access, including the getEffectTool call in onCleared, so clearing a view
     * model that never ran an effect still creates a tool.
     */
    private val effectLazy by lazy {
        AgeEffectTool(app.applicationContext).apply {
            listener = EffectLoadCallback(this@AgeEffectViewModel)
        }
    }
    //观察广告回调
    private val eventDisposable = EventBus.getDefault()
        .observe(DelayedAdShowEvent::class.java)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { handleEvent(it) }

    /**
     * Ad types other than 10 are ignored. finishedLiveData is set before the effect starts, so
     * observers see it before any result.
     */
    private fun handleEvent(event: DelayedAdShowEvent) {
        if (event.adType == 10) {
            dataListLiveData.value?.getOrNull(selectedIndex)?.let {
                it.unlocked = true
                finishedLiveData.value = true
                applyAgeEffect(it)
            }
        }
    }

    override fun onCleared() {
        disposable?.dispose()
        getEffectTool().dispose()
        eventDisposable.dispose()
        pendingTask?.destroy()
    }

    fun applyAgeEffect(dataBean: EffectItem<AgeInfo>) {
        // The tool's earlier run is disposed before its fields are replaced; if srcImageUrl is
        // null, nothing restarts it, and an item whose data is null throws.
        effectLazy.dispose()
        srcImageUrl?.let { srcImageUrl ->
            AgeBean(
                R.drawable.year_old_50, dataBean.data!!.age,
                R.drawable.age_texture_new, 0f, 0f
            ).let { ageBean ->
                with(effectLazy) {
                    this.srcImageUrl = srcImageUrl
                    this.ageBean = ageBean
                    startEffect()
                }
            }
        }
    }

    fun getEffectTool(): AgeEffectTool = effectLazy


}
