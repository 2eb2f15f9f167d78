/*
 * Loads cartoon templates grouped by category from the remote CartoonService, and sends cartoon
 * generation requests. getTemplateCategory walks a fixed table of category ids and calls the
 * suspending getTemplate for each one in turn. A category is kept only if it returns templates.
 * generateCartoon wraps the service's reactive call in a Single, and the two private consumers
 * complete the same emitter on success or failure. buildReportPath does not depend on the other
 * members; it builds a per-day, per-device image path.
 */
package com.prisanex.xeffect.effect.cartoon

import android.content.Context
import android.util.SparseArray
import com.prisanex.xeffect.App
import com.prisanex.xeffect.R
import com.prisanex.xeffect.faceapi.adapt.CartoonGenerateReq
import com.prisanex.xeffect.faceapi.adapt.CartoonGenerateRes
import com.prisanex.xeffect.faceapi.adapt.CartoonTemplateReq
import com.prisanex.xeffect.faceapi.entity.CartoonReportDTO
import com.syrovio.xeffect.faceapi.entity.CartoonTemplateDTO
import com.prisanex.xeffect.faceapi.entity.Device
import com.prisanex.xeffect.faceapi.except.FaceDetectException
import com.prisanex.xeffect.faceapi.except.NoNetworkException
import com.prisanex.xeffect.ui.effect.result.LockMgr
import lib.app.base.api.CartoonService
import lib.app.base.api.helper.ApiHelper
import app.effect.CartoonCategoryBean as CategoryBean
import com.prisanex.xeffect.model.DataBean as ItemBean
import lib.common.core.util.DeviceUtils
import com.common.base.util.NetworkUtils
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

/**
 * 用来分割得到CartoonService对应的复杂操作
 */
class CartoonModel {

    lateinit var apiHelper: ApiHelper
    /**
     * Used only by generateCartoon for its network check; it may be null.
     */
    var context: Context? = null

    constructor(mContext: Context?) {
        context = mContext;
    }

    /**
     * Gives an empty list when the status is missing, not successful, or carries no templates;
     * otherwise each template is wrapped with its template_id as the item key.
     */
    suspend fun getTemplate(context: Context, categoryId: Int): List<ItemBean<CartoonTemplateDTO>> {

        val service = App.getInstance().retrofit!!.create(CartoonService::class.java)
        val res = service.cartoonTemplate(CartoonTemplateReq(Device(context), categoryId))
        // A null status_result fails this test, so it counts as a failure.
        val templates = if (res.status_result?.isSuccess() == true) {
            res.cartoon_templates
        } else {
            if (res.status_result != null) {
                res.status_result!!.status_code
                res.status_result!!.message
            }
            null
        }
        templates?.let {
            return it.map { template -> ItemBean(template.template_id, template) }
        }
        return emptyList()
    }

    suspend fun getTemplateCategory(context: Context): List<CategoryBean<CartoonTemplateDTO>> {
        // 没网络   直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Offline returns right away, without sending any category request.
            return emptyList()
        }
        // key是分类ID, value是对应的名字
        val res: MutableList<CategoryBean<CartoonTemplateDTO>> = ArrayList()
        // SparseArray keeps its keys sorted, so categories are requested and listed in ascending
        // id order, not in insertion order.
        val array = SparseArray<String>().apply {
            put(100109, context.getString(R.string.cartoon_category1))
            put(100219, context.getString(R.string.cartoon_category2))
        }

        for (index in 0 until array.size()) {
            val resId = array.keyAt(index)
            val categoryName = array.valueAt(index)
            // Requests run one after another inside the calling coroutine, so the total wait is
            // the sum of both calls.
            val templates = getTemplate(context, resId)
            if (templates.isNotEmpty()) {
                // Each kept list starts with the drawable item keyed 1, followed by the templates;
                // three templates give four items.
                val templateArray = mutableListOf(ItemBean<CartoonTemplateDTO>(1, R.drawable.effect_more))
                templateArray.addAll(templates)
                LockMgr.getInstance().updateLockState(templateArray, 2)
                res.add(CategoryBean(resId, categoryName, templateArray))
            }
        }
        return res
    }

    /**
     * 判断网络可用与否, 发送请求并通知结果
     */
    fun generateCartoon(req: CartoonGenerateReq): Single<CartoonReportDTO> {
        return Single.create { emitter ->
            run {
                // Checked before any request is built, so an offline call fails with
                // NoNetworkException and never reaches the service.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    emitter.onError(NoNetworkException())
                    return@create
                }
                val service = App.getInstance().retrofit!!.create(CartoonService::class.java)
                val disposable = service.cartoonGenerate(req)
                    .subscribe(GenerateResultConsumer<Any>(emitter), ErrorConsumer<Any>(emitter))
                // Disposing the returned Single also disposes the inner service subscription.
                emitter.setDisposable(disposable)
            }
        }
    }

    private class GenerateResultConsumer<T>(private val emitter: SingleEmitter<CartoonReportDTO>) : Consumer<T> {
        override fun accept(it: T) {
            val res: CartoonGenerateRes = it as CartoonGenerateRes
            val statusResult = res.status_result
            // A missing status becomes an error, as does an unsuccessful one; for example, code
            // 500 with message "busy" gives "[Server Api Error]500:busy".
            if (statusResult == null) {
                emitter.onError(FaceDetectException("statusResult is null"))
            } else if (!statusResult.isSuccess()) {
                emitter.onError(FaceDetectException(
                    "[Server Api Error]" + statusResult.status_code + ":" + statusResult.message))
            } else {
                emitter.onSuccess(res.cartoon_report!!)
            }
        }
    }

    private class ErrorConsumer<T>(private val emitter: SingleEmitter<CartoonReportDTO>) : Consumer<T> {
        override fun accept(t: T) {
            val throwable = t as Throwable
            // Every upstream error is rewrapped as FaceDetectException, with the original kept as
            // the cause.
            emitter.onError(FaceDetectException(throwable.message, throwable))
        }
    }

    companion object {
        @JvmStatic
        fun buildReportPath(context: Context?): String {
            val date = Date()
            val format = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
            val day = format.format(date)
            val code = DeviceUtils.getDeviceId(context)
            val random = Random()
            // nextInt(Int.MAX_VALUE) already lies between 0 and Int.MAX_VALUE - 1. Values below
            // 100 are raised by 100, so 7 becomes 107 and the suffix always has at least three
            // digits.
            var rand = Math.abs(random.nextInt(Int.MAX_VALUE))
            if (rand < 100) {
                rand += 100
            }
            // The millisecond time and the random number are joined with no separator, giving
            // image/cartoon/report/<yyyyMMdd>/<deviceId>/<millis><rand>.jpg.
            return String.format("image/cartoon/report/%s/%s/%s.jpg", day, code, date.time.toString() + rand)
        }
    }
}
