// Stand-in for the maker's action-tracking SDK: builds the upload of key actions, which it posts
// as JSON to the tracking endpoint of the maker's server (the loopback stand-in when set).
package track.action.sdk.dao

import android.content.Context
import com.google.gson.Gson
import com.syrovio.xeffect.config.ConstantsHolder
import track.action.sdk.data.KeyData
import java.net.HttpURLConnection
import java.net.URL

class AppdataDao private constructor() {

    inner class UploadTask(
        val context: Context,
        val appKey: String,
        val extra: String?,
        val productId: Int,
        val data: KeyData
    ) : Runnable {
        override fun run() {
            var con: HttpURLConnection? = null
            try {
                con = URL(URL(ConstantsHolder.serverUrl()), "/track/action").openConnection() as HttpURLConnection
                con.connectTimeout = 10000
                con.readTimeout = 10000
                con.doOutput = true
                con.requestMethod = "POST"
                con.setRequestProperty("Content-Type", "application/json")
                con.outputStream.use { it.write(Gson().toJson(data).toByteArray()) }
                con.responseCode
            } catch (e: Exception) {
                // tracking is best effort
            } finally {
                con?.disconnect()
            }
        }
    }

    companion object {
        private val instance = AppdataDao()

        @JvmStatic
        fun getInstance() = instance
    }
}
