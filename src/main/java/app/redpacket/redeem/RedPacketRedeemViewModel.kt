/*
 * Loads the wallet info and the goods list together for the redeem page and publishes them through
 * LiveData. loadRedeemData zips the user-info request with a goods request on an io thread,
 * delivers the result on the main thread, and picks at most one goods item according to the
 * entrance string. statusLiveData goes to 1 on subscribe, 2 on success and -1 on error.
 * Subscriptions are kept in disposables, which UserAssetObserver also adds to and onCleared
 * clears. The watch-video limit is read once, at construction, from the shared CoolViewModel's
 * task array.
 */
package app.redpacket.redeem

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.nordelor.libcoolmoney.api.entity.Goods
import com.nordelor.libcoolmoney.api.entity.UserInfo
import com.nordelor.libcoolmoney.CoolViewModel
import com.nordelor.libcoolmoney.CoolViewModelProvider
import coolsdk.lib.money.api.CoolApi
import coolsdk.lib.money.api.GoodsListType
import coolsdk.lib.money.net.result.Resource
import quaverix.redpacket.task.ScratchUtils
import coolsdk.lib.task.core.coin.tasks.WatchVideoTask
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class RedPacketRedeemViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * 钱包数据
     */
    internal var userInfoLiveData = MutableLiveData<UserInfo>()

    /**
     * 商品数据
     */
    var goodsLiveData = MutableLiveData<Goods>()

    /**
     * 加载状态
     */
    internal val statusLiveData = MutableLiveData<Int>()

    /**
     * 兑换后的数据
     */
    internal val uiStateLiveData = MutableLiveData<Resource<Int>>(Resource(0))

    /**
     * Shared with UserAssetObserver, which adds its own subscriptions here so that onCleared also
     * drops them.
     */
    internal val disposables = CompositeDisposable()

    /**
     * 看视频的次数限制
     */
    var watchVideoLimit: String

    /**
     * 加载数据
     */
    fun loadRedeemData(entrance: String) {
        run {
            // request userInfo
            val single1 = CoolApi.getInstance().userInfo
            val type = GoodsListType().type
            val single2 = CoolApi.getInstance().request<List<Goods>>(
                null,
                type,
                "/api/v3/goods"
            )
            // zip emits only after both requests succeed; if either fails, onError runs once and
            // neither result is published.
            Single.zip(
                single1,
                single2,
                BiFunction { userInfo, goodsList -> buildRedeemData(userInfo, goodsList) }
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<RedeemData> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        // Status 1 is set at subscription time, before either request has
                        // answered.
                        statusLiveData.value = 1
                    }

                    override fun onSuccess(data: RedeemData) {
                        userInfoLiveData.value = data.userInfo

                        // Stays null when nothing matches, so goodsLiveData is then set to null.
                        var temp: Goods? = null

                        if (!data.goods.isEmpty()) {
                            for (good in data.goods) {

                                // Each of the three named entrances needs a goods item with
                                // redeem_way 1001 and one fixed id, while any other entrance takes
                                // the first item whose redeem_way is 4. The first match in list
                                // order wins; for example, entrance_carve_cash_sum with items [id
                                // 8, id 9], both 1001, picks id 9.
                                if (entrance == "entrance_carve_cash_task2") {
                                    if (good.redeem_way == 1001 && good.id == 8) {
                                        temp = good
                                        break
                                    }
                                } else if (entrance == "entrance_carve_cash_sum") {
                                    if (good.redeem_way == 1001 && good.id == 9) {
                                        temp = good
                                        break
                                    }
                                } else if (entrance == "entrance_carve_cash_task1") {
                                    if (good.redeem_way == 1001 && good.id == 7) {
                                        temp = good
                                        break
                                    }
                                } else {
                                    if (good.redeem_way == 4) {
                                        temp = good
                                        break
                                    }
                                }
                            }
                        }
                        // Goods are published before status 2, so a status observer already sees
                        // the chosen item.
                        goodsLiveData.value = temp
                        statusLiveData.value = 2
                    }

                    override fun onError(e: Throwable) {
                        // On error, userInfoLiveData and goodsLiveData keep their previous values.
                        statusLiveData.value = -1
                    }
                })
        }
    }


    internal class RedeemData(var userInfo: UserInfo, var goods: List<Goods>)

    override fun onCleared() {
        /**
         * clear() disposes every added subscription but leaves the container usable.
         */
        disposables.clear()
    }

    companion object {
        /**
         * 构建兑换数据
         */
        private fun buildRedeemData(userInfo: UserInfo, goodsList: List<Goods>): RedeemData {
            return RedeemData(userInfo, goodsList)
        }

        /**
         * 获取TAG
         */
        fun getTag(): String {
            return "RedPacketRedeemViewModel"
        }
    }

    /**
     * 看视频限制数量
     */
    init {
        val weakReference = CoolViewModelProvider().get(CoolViewModel::class.java)
        val quaveRixViewModel = weakReference as CoolViewModel
        val items = quaveRixViewModel.taskArray.value
        // If the task array has not loaded yet, items stays null and the limit falls back to "50";
        // a later load does not change it, because init runs only once.
        val items1 = if (items == null) null else ScratchUtils.find(items, "key_task_watch_video")
        val items2 = items1 as WatchVideoTask?
        watchVideoLimit = items2?.value ?: "50"
    }
}
