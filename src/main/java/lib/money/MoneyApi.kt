package lib.money

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/** A refusal of the money server: code 10014 means the award was already taken. */
typealias MoneyApiException = com.nordelor.libcoolmoney.api.exception.LotteryApiException

/**
 * Calls the money server (coins, tasks, sign-in, withdraw): a form POST answered by
 * {"code":0,"data":{...}}. The call runs on the io scheduler, the callback on the main thread.
 */
class MoneyApi(private val baseUrl: () -> String) {
    private val client = OkHttpClient()

    fun call(path: String, params: Map<String, String> = emptyMap(), callback: (JsonObject?, Throwable?) -> Unit): Disposable =
        Single.fromCallable { request(path, params) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback(it, null) }, { callback(null, it) })

    fun request(path: String, params: Map<String, String>): JsonObject {
        val form = FormBody.Builder()
        params.forEach { (k, v) -> form.add(k, v) }
        val request = Request.Builder().url(baseUrl() + path).post(form.build()).build()
        client.newCall(request).execute().use { response ->
            val json = JsonParser.parseString(response.body()!!.string()).asJsonObject
            val code = json.get("code").asInt
            if (code != 0) throw MoneyApiException(code, json.get("msg")?.asString ?: "error $code")
            return json.getAsJsonObject("data")
        }
    }
}
