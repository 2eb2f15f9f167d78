/*
 * Turns coin-server calls into RxJava Singles. get and post build an OkHttp request from the base
 * URL, the path and the parameters. The shared call() then adds the user-id header and runs the
 * request synchronously inside the Single's callable. It unwraps the {code, msg, data} envelope
 * and reads data with Gson as the requested type. Anything thrown in the callable reaches the
 * subscriber as onError.
 */
package coolsdk.lib.money.api

import app.core.money.MoneySdk
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.nordelor.libcoolmoney.api.entity.UserInfo
import com.nordelor.libcoolmoney.api.exception.LotteryApiException
import com.nordelor.libcoolmoney.api.exception.NetWorkException
import com.nordelor.libcoolmoney.api.exception.RequestException
import io.reactivex.Single
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.lang.reflect.Type

/**
 * The coin server's requests for the user of MoneySdk: the server answers {code, msg, data}, and
 * get/post give its data read as [type]. A refusal (code other than 0) fails with
 * LotteryApiException(code, msg), an unreachable server with NetWorkException, an answer that
 * can't be read with RequestException. The Single runs where it is subscribed.
 */
class CoolApi(private val baseUrl: () -> String) {
    /**
     * One client serves every request, so its connection pool is shared across calls.
     */
    private val client = OkHttpClient()
    private val gson = Gson()

    /**
     * baseUrl is a function that is read on each call, so a changed server address applies to the
     * next request without a new CoolApi.
     */
    fun <T> get(params: Map<String, String>?, type: Type, path: String): Single<T> = Single.fromCallable {
        val url = HttpUrl.parse(baseUrl() + path)!!.newBuilder()
        // Parameters go into the query string and are encoded by the URL builder; a null map sends
        // none.
        params?.forEach { (key, value) -> url.addQueryParameter(key, value) }
        call<T>(Request.Builder().url(url.build()), type)
    }

    fun <T> post(params: Map<String, String>?, type: Type, path: String): Single<T> = Single.fromCallable {
        val form = FormBody.Builder()
        // Parameters go into a form-encoded request body instead of the URL.
        params?.forEach { (key, value) -> form.add(key, value) }
        call<T>(Request.Builder().url(baseUrl() + path).post(form.build()), type)
    }

    /** A GET of [path] under the name the redeem page uses. */
    fun <T> request(params: Map<String, String>?, type: Type, path: String): Single<T> = get(params, type, path)

    /** The user's coins and cash. */
    val userInfo: Single<UserInfo> get() = get(null, UserInfo::class.java, "/api/v3/user")

    private fun <T> call(builder: Request.Builder, type: Type): T {
        // The user id is read at send time, so every request carries the current user id.
        val request = builder.header("X-User-Id", MoneySdk.getInstance().getUserId()).build()
        val body = try {
            // use closes the response, and with it the body, on both the success path and the
            // throwing path.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw RequestException("HTTP ${response.code()}")
                response.body()!!.string()
            }
        } catch (e: IOException) {
            throw NetWorkException(e.message, e)
        }
        val json = try {
            JsonParser.parseString(body).asJsonObject
        } catch (e: Exception) {
            throw RequestException("unreadable answer", e)
        }
        val code = json.get("code")?.asInt ?: throw RequestException("no code in the answer")
        // Example: {"code":3,"msg":"x"} fails with LotteryApiException(3, "x"), while
        // {"code":0,"data":{...}} returns data read as type.
        if (code != 0) throw LotteryApiException(code, json.get("msg")?.asString)
        return gson.fromJson(json.get("data"), type)
    }

    companion object {
        /** The app's client's requests (ApiClient's). */
        @JvmStatic
        fun getInstance(): CoolApi = app.core.money.repo.ApiClient.getInstance().api
    }
}
