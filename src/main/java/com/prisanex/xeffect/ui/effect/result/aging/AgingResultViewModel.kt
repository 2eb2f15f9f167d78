/*
 * Holds the aging result screen's state as LiveData and drives an AgingResultGenerator that
 * renders the chosen age effect onto imagePath. The generator is built lazily, and its listener
 * sets LiveData through value, so its callbacks must come on the main thread; they toggle
 * isLoading and publish an error message or the result image path. At construction the view model
 * subscribes to LockEvent on the main thread, and a matching event marks the selected list item
 * unlocked, records it with LockMgr and regenerates. onCleared releases the Rx subscriptions, the
 * generator and the unlock task.
 */
package com.prisanex.xeffect.ui.effect.result.aging

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.nordelor.base.bus.EventBus
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ad.unlock.LockEvent
import com.prisanex.xeffect.ad.unlock.UnlockAdTask
import com.prisanex.xeffect.effect.ResultGenerator
import com.prisanex.xeffect.effect.aging.AgingResultGenerator
import com.prisanex.xeffect.model.DataBean
import com.prisanex.xeffect.model.aging.AgeBean
import com.prisanex.xeffect.model.aging.AgeModel
import com.prisanex.xeffect.model.aging.ResultBean
import com.prisanex.xeffect.ui.effect.result.LockMgr
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class AgingResultViewModel(val app: Application) : AndroidViewModel(app) {

    var disposable: Disposable? = null
    var imagePath: String? = null

    val isLoading = MutableLiveData<Boolean>()

    val resultPathData = MutableLiveData<String>()
    var resultPath: String? = null

    val errorMessage = MutableLiveData<String>()
    val listData = MutableLiveData<List<DataBean<AgeBean>>>()

    val isLocked = MutableLiveData<Boolean>()
    var selectedPosition: Int = -1
    val ageModel = AgeModel()
    val eventSubscription: Disposable?

    var subscription: UnlockAdTask? = null

    val generatorLazy = lazy {
        val generator = AgingResultGenerator(app.applicationContext)
        generator.listener = object : ResultGenerator.Listener<ResultBean> {
            override fun onStart() {
                isLoading.value = true
            }

            override fun onError(e: Throwable?) {
                isLoading.value = false
                errorMessage.value = app.getString(R.string.effect_error_dlg_load_error)
            }

            override fun onResult(result: ResultBean) {
                isLoading.value = false
                resultPathData.value = result.image
                resultPath = result.image
            }
        }
        return@lazy generator
    }
    /**
     * Each read goes through generatorLazy, so the first access from generate or onCleared builds
     * the generator.
     */
    val generator: AgingResultGenerator
        get() = generatorLazy.value

    init {
        eventSubscription = EventBus.getDefault().with(LockEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
           if (it.from == 2) {
               // Nothing happens before the list loads or while nothing is selected.
               listData.value?.let { list ->
                   val dataBean = list.getOrNull(selectedPosition)
                   // getOrNull returns null for the initial -1 selection or for an index past the
                   // list's end, so both cases are ignored.
                   if (dataBean != null) {
                       dataBean.isUnlocked = true
                       isLocked.value = true
                       LockMgr.getInstance().recordUnlock(dataBean)
                       generate(dataBean)
                   }
               }
           }
        }
    }

    fun generate(dataBean: DataBean<AgeBean>) {
        // Any previous generation is stopped before the new options are set, even when imagePath
        // is null and nothing restarts.
        generator.dispose()
        imagePath?.let {
            // data is asserted non-null, so a bean without data throws NullPointerException here.
            val data = dataBean.data!!
            generator.setSrcImageUrl(it)
            generator.setOptions(data)
            generator.tryStart()
        }
    }

    public override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
        // Reading generator here builds it if it was never used.
        generator.dispose()
        eventSubscription?.dispose()
        subscription?.destroy()
    }
}
