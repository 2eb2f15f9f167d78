package app.effect.cartoon.result

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ad.reward.ui.DelayedAdShowEvent
import ad.reward.ui.RewardVideoAdManager
import app.ads.ListenerRegistry
import app.effect.EffectManager
import app.effect.CartoonCategoryBean
import com.prisanex.xeffect.model.DataBean as EffectItem
import app.model.EffectTool
import app.model.cartoon.CartoonLoadTask
import app.model.cartoon.CartoonRepository
import com.prisanex.xeffect.faceapi.entity.CartoonReportDTO
import com.syrovio.xeffect.faceapi.entity.CartoonTemplateDTO
import com.prisanex.xeffect.R
import e.a.o0
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.nordelor.base.bus.EventBus
import base.util.NetworkUtil
class CartoonResultViewModel(app: Application) : AndroidViewModel(app) {
    private val application: Application = app
    val loadingState = MutableLiveData<Boolean>()
    val resultImageUrl = MutableLiveData<String>()
    val errorMessage = MutableLiveData<String>()
    val listData = MutableLiveData<List<CartoonCategoryBean<CartoonTemplateDTO>>>()
    val templateSelected = MutableLiveData<Boolean>()
    var sourceImageUrl: String? = null
    var resultUrl: String? = null
    var loader: CartoonLoadTask? = null
    var loadJob: Job? = null
    var selectedListPosition = -1
    var selectedItemIndex = -1
    val repository: CartoonRepository = CartoonRepository(application)
    var adListener: ListenerRegistry.Listener? = null
    var adHolder: RewardVideoAdManager? = null
    /**
     * Subscribed when the view model is created and observed on the main thread, so
     * onDownloadFinished may call setValue; disposed in onCleared.
     */
    val busDisposable: Disposable = EventBus.getDefault().toObservable(DelayedAdShowEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { onDownloadFinished(it) }

    /**
     * Acts only on events with adType 3; selectedListPosition and selectedItemIndex must both
     * point at the template chosen before the event, and nothing happens while listData is unset
     * or the category has no items.
     */
    private fun onDownloadFinished(event: DelayedAdShowEvent) {
        if (event.adType == 3) {
            val listPosition = selectedListPosition
            val itemIndex = selectedItemIndex
            val list = listData.value ?: return
            val dataBean = list[listPosition]?.items?.get(itemIndex) ?: return
            dataBean.selected = true
            templateSelected.setValue(true)
            EffectManager.getInstance().add(dataBean)
            loadTemplate(dataBean)
        }
    }

    override fun onCleared() {
        if (loadJob?.let { !it.isCancelled } == true) {
            loadJob?.cancel()
        }
        loader?.dispose()
        loader = null
        // The cache belongs to the CartoonLoadTask class, so this clears entries for every task,
        // not only this view model's.
        CartoonLoadTask.cache.clear()
        busDisposable.dispose()
        adHolder?.destroy()
        // Same registry key that loadListData clears before reloading.
        ListenerRegistry.getInstance().remove(CartoonResultFragment::class.java.name)
    }

    fun loadTemplate(dataBean: EffectItem<CartoonTemplateDTO>) {
        // The previous task is disposed before a new one is built, so loader always holds the
        // latest; template_id requires dataBean.data to be non-null.
        loader?.dispose()
        val loadTask = CartoonLoadTask(
            application.applicationContext,
            dataBean.data!!.template_id
        )
        // sourceImageUrl may still be null and is passed on as is.
        loadTask.imageUrl = sourceImageUrl
        loadTask.listener = object : EffectTool.LoadTaskListener<CartoonReportDTO> {
            override fun onStart() {
                loadingState.setValue(true)
            }

            override fun onError(throwable: Throwable?) {
                loadingState.setValue(false)
                val s = throwable?.message
                if (s == null) {
                    errorMessage.setValue(application.getString(R.string.effect_error_dlg_load_error))
                } else {
                    errorMessage.setValue(s)
                }
            }

            override fun onResult(result: CartoonReportDTO) {
                loadingState.setValue(false)
                // resultImageUrl emits before resultUrl is assigned, so its observers still read
                // the previous resultUrl.
                resultImageUrl.setValue(result.cartoon_image_url)
                resultUrl = result.cartoon_image_url
            }
        }
        loader = loadTask
        loadTask.start()
    }

    fun loadListData() {
        // Without a network nothing changes: the registry entry, the running job and listData are
        // left as they were.
        val connected = NetworkUtil.isNetworkAvailable(application.applicationContext)
        if (connected) {
            ListenerRegistry.getInstance().remove(CartoonResultFragment::class.java.name)
            if (loadJob?.let { !it.isCancelled } == true) {
                loadJob?.cancel()
            }
            // postValue, because the block runs on the context given to launch, which need not be
            // the main thread.
            loadJob = viewModelScope.launch(o0.b_3) {
                listData.postValue(repository.loadCategories(application))
            }
        }
    }
}
