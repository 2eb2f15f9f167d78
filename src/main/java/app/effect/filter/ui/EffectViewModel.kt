/*
 * Holds the effect picker page's state as LiveData and runs effect loads. loadEffect replaces any
 * running EffectLoader2 with a new one built from the item, the shared requestParams and
 * dataSource. The new loader's callbacks drive loading, title and errorMessage. A bus subscription
 * handles ad events of type 4 by unlocking the item at categoryIndex and itemIndex and loading it.
 * onCleared releases the subscriptions, the running task and pendingTask.
 */
package app.effect.filter.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import ad.reward.ui.DelayedAdShowEvent
import ad.reward.ui.RewardVideoAdManager
import app.effect.CartoonCategoryBean
import com.prisanex.xeffect.model.DataBean as EffectItem
import app.effect.LoadTask
import app.effect.data.EffectData
import app.effect.data.EffectLoader2
import app.effect.data.EffectRepository
import lib.cool.money.net.result.LoadResult
import com.prisanex.xeffect.ui.effect.result.LockMgr
import com.prisanex.xeffect.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import com.nordelor.base.bus.EventBus as RxBus
import java.util.HashMap

class EffectViewModel(val app: Application) : AndroidViewModel(app) {
    //用来显示加载动画
    val loading = MutableLiveData<Boolean>()

    //加载结果
    val title = MutableLiveData<String>()

    //错误信息
    val errorMessage = MutableLiveData<String>()

    //显示效果列表
    val dataList = MutableLiveData<List<CartoonCategoryBean<EffectData>>>()

    //是否解锁成功
    val unlockSucceeded = MutableLiveData<Boolean>()

    //选中的分类索引
    var categoryIndex = -1

    //选中的子项索引
    var itemIndex = -1

    //最近一次的加载结果
    var resultTitle: String? = null

    //公共参数
    val requestParams = HashMap<String, String>()

    var dataSource: String? = null

    val loader = EffectRepository()
    //根据特效列表数据，获取特效数据
    var currentLoadTask: EffectLoader2? = null

    var subscription: Disposable? = null

    //监听事件
    val busSub: io.reactivex.disposables.Disposable =
        RxBus.getInstance().toObservable(DelayedAdShowEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
            //只处理类型为 4 的事件
            if (it.adType == 4) {
                // getOrNull makes this a no-op while either index is -1 or outside the current
                // list, e.g. categoryIndex -1 before any category is chosen.
                dataList.value?.getOrNull(categoryIndex)?.items?.getOrNull(itemIndex)?.let { dataBean ->
                    dataBean.unlocked = true
                    unlockSucceeded.value = true
                    LockMgr.getInstance().recordUnlock(dataBean)
                    loadEffect(dataBean)
                }
            }
        }

    override fun onCleared() {
        subscription?.dispose()
        currentLoadTask?.dispose()
        busSub.dispose()
        pendingTask?.destroy()
    }
    //加载效果数据
    fun loadEffect(dataBean: EffectItem<EffectData>) {
        // Items without data are skipped, and loading and title stay as they were.
        if (dataBean.data == null) return
        // Only the newest task is kept in currentLoadTask, and the older one is disposed first.
        currentLoadTask?.dispose()
        val task = EffectLoader2(app.applicationContext, dataBean, requestParams).apply {
            source = dataSource
            listener = object : LoadTask.LoadTaskListener {
                override fun onStart() {
                    // setValue is only allowed on the main thread, so these listener callbacks
                    // must arrive there.
                    loading.value = true
                }

                override fun onResult(result: Any?) {
                    // The cast requires a non-null LoadResult, and any other value throws.
                    val result = result as LoadResult
                    loading.value = false
                    title.value = result.title
                    resultTitle = result.title
                }

                override fun onError(throwable: Throwable?) {
                    loading.value = false
                    // The throwable is dropped, so the page always gets the same localized
                    // message.
                    errorMessage.value =
                        app.getString(R.string.effect_error_dlg_load_error)
                }
            }
            start()
        }
        currentLoadTask = task
    }

    var pendingTask: RewardVideoAdManager? = null
}
