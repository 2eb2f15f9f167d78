/*
 * Runs coin-server calls as RxJava Singles and delivers each result to a callback on the main
 * thread. request() builds an ApiRequest per call, wires the Single to it and records it in a list
 * that addRequest prunes of finished entries. clear() disposes every recorded request and empties
 * the list.
 */
package com.nordelor.libcoolmoney.data.repo

import app.core.money.event.MoneyChangedEvent
import app.core.money.repo.ApiClient
import app.core.money.repo.ApiRequest
import com.nordelor.base.bus.EventBus
import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.api.entity.UserInfo
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import lib.common.core.net.api.ActivityApi

/**
 * The coin server's data, reached through [apiClient]: requests run on io and answer on the main
 * thread; the repo keeps them until they end, and clear() drops those still running.
 */
class QuaveRixRepo(val apiClient: ApiClient) : ActivityApi {
    private val requests = ArrayList<ApiRequest<*>>()

    fun addRequest(request: ApiRequest<*>) {
        // Pruning on every add keeps the list from growing with completed calls.
        requests.removeAll { it.finished }
        requests.add(request)
    }

    fun clear() {
        requests.forEach { it.dispose() }
        requests.clear()
    }

    fun <T> request(single: Single<T>, callback: (T?, Throwable?) -> Unit) {
        val request = ApiRequest(callback, true)
        request.disposable = single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { request.onFinish() }
            .subscribe({ request.onResult(it, null) }, { request.onResult(null, it) })
        addRequest(request)
    }

    /** Takes an award of the activity: the server pays it to the user's coins. */
    override fun requestReward(activityId: String, callback: (ActivityResult?, Throwable?) -> Unit) {
        request(apiClient.api.post(mapOf("activity_id" to activityId), ActivityResult::class.java, "/api/v3/lottery/award"), callback)
    }

    /** The user's coins and cash; they also go out to the whole app as a MoneyChangedEvent. */
    fun getUserInfo(callback: (UserInfo?, Throwable?) -> Unit) {
        // On success the totals go to the EventBus and then the coin bus before the callback runs;
        // on error only the callback runs, with null info.
        request(apiClient.api.get<UserInfo>(null, UserInfo::class.java, "/api/v3/user")) { info, error ->
            if (info != null) EventBus.getInstance().post(MoneyChangedEvent(info.points, info.cash))
            if (info != null) lib.money.CoolMoneyManager.getInstance().coinBus.onNext(info)
            callback(info, error)
        }
    }
}
