package app.effect.cartoon.result

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ad.reward.ui.DelayedAdShowEvent
import ad.reward.ui.RewardVideoAdManager
import app.main.core.util.CallbackRegistry as ListenerRegistry
import com.prisanex.xeffect.ui.effect.result.LockMgr
import app.effect.CartoonCategoryBean
import com.prisanex.xeffect.model.DataBean as EffectItem
import app.model.EffectTool
import app.model.cartoon.CartoonLoadTask
import com.prisanex.xeffect.effect.cartoon.CartoonModel as CartoonRepository
import com.prisanex.xeffect.faceapi.entity.CartoonReportDTO
import com.syrovio.xeffect.faceapi.entity.CartoonTemplateDTO
import com.prisanex.xeffect.R
import kotlinx.coroutines.Dispatchers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.nordelor.base.bus.EventBus
import com.common.base.util.NetworkUtils as NetworkUtil
class CartoonResultViewModel(val app: Application) : AndroidViewModel(app) {
    private val application: Application = app
    val loading = MutableLiveData<Boolean>()
    val currentImage = MutableLiveData<String>()
    val errorMessage = MutableLiveData<String>()
    val categories = MutableLiveData<List<CartoonCategoryBean<CartoonTemplateDTO>>>()
    val unlocked = MutableLiveData<Boolean>()
    var originalUrl: String? = null
    var resultUrl: String? = null
    var loader: CartoonLoadTask? = null
    var loadJob: Job? = null
    var selectedCategory = -1
    var selectedTemplate = -1
    val repository: CartoonRepository = CartoonRepository(application)
    var retryAction: Runnable? = null
    var rewardAdManager: RewardVideoAdManager? = null
    /**
     * Subscribed when the view model is created and observed on the main thread, so
     * onDownloadFinished may call setValue; disposed in onCleared.
     */
    val busDisposable: Disposable = EventBus.getDefault().toObservable(DelayedAdShowEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { onDownloadFinished(it) }

    /**
     * Acts only on events with adType 3; selectedCategory and selectedTemplate must both
     * point at the template chosen before the event, and nothing happens while categories is unset
     * or the category has no items.
     */
    private fun onDownloadFinished(event: DelayedAdShowEvent) {
        if (event.adType == 3) {
            val listPosition = selectedCategory
            val itemIndex = selectedTemplate
            val list = categories.value ?: return
            val dataBean = list.getOrNull(listPosition)?.items?.getOrNull(itemIndex) ?: return
            dataBean.unlocked = true
            unlocked.setValue(true)
            LockMgr.getInstance().recordUnlock(dataBean)
            applyTemplate(dataBean)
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
        rewardAdManager?.destroy()
        // Same registry key that reload clears before reloading.
        ListenerRegistry.getInstance().remove(CartoonResultFragment::class.java.name)
    }

    fun applyTemplate(dataBean: EffectItem<CartoonTemplateDTO>) {
        // The previous task is disposed before a new one is built, so loader always holds the
        // latest; template_id requires dataBean.data to be non-null.
        loader?.dispose()
        val loadTask = CartoonLoadTask(
            application.applicationContext,
            dataBean.data!!.template_id
        )
        // originalUrl may still be null and is passed on as is.
        loadTask.imageUrl = originalUrl
        loadTask.listener = object : EffectTool.LoadTaskListener<CartoonReportDTO> {
            override fun onStart() {
                loading.setValue(true)
            }

            override fun onError(throwable: Throwable?) {
                loading.setValue(false)
                val s = throwable?.message
                if (s == null) {
                    errorMessage.setValue(application.getString(R.string.effect_error_dlg_load_error))
                } else {
                    errorMessage.setValue(s)
                }
            }

            override fun onResult(result: CartoonReportDTO) {
                loading.setValue(false)
                // resultUrl is assigned before currentImage emits, so its observers read the new
                // result.
                resultUrl = result.cartoon_image_url
                currentImage.setValue(result.cartoon_image_url)
            }
        }
        loader = loadTask
        loadTask.start()
    }

    /** Fetches the template categories and publishes them (none listed keeps the local ones); it may run off the main thread. */
    suspend fun loadTemplates() {
        repository.getTemplateCategory(application).takeIf { it.isNotEmpty() }?.let { categories.postValue(it) }
    }

    fun reload() {
        // Without a network nothing changes: the registry entry, the running job and categories are
        // left as they were.
        val connected = NetworkUtil.isNetworkAvailable(application.applicationContext)
        if (connected) {
            ListenerRegistry.getInstance().remove(CartoonResultFragment::class.java.name)
            if (loadJob?.let { !it.isCancelled } == true) {
                loadJob?.cancel()
            }
            // postValue, because the block runs on the context given to launch, which need not be
            // the main thread.
            loadJob = viewModelScope.launch(Dispatchers.IO) {
                categories.postValue(repository.getTemplateCategory(application))
            }
        }
    }
}
