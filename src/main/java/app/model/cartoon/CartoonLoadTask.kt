package app.model.cartoon

import android.content.Context
import android.util.Base64
import app.model.EffectTool
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.prisanex.xeffect.faceapi.entity.CartoonParam
import com.prisanex.xeffect.faceapi.entity.CartoonReportDTO
import com.syrovio.xeffect.config.ConstantsHolder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import sdk.face.FaceDetector
import java.io.ByteArrayOutputStream
import java.io.IOException
import android.graphics.Bitmap

/**
 * Turns the photo at [imageUrl] into the cartoon of template [templateId] on the face API server
 * (POST cartoon/generate). A photo without a face fails with "FACE_NOT_FOUND" before anything is
 * sent. Answers are kept per template and photo in [cache], so going back to a template is instant.
 */
class CartoonLoadTask(private val context: Context, private val templateId: Int) : EffectTool<CartoonReportDTO>() {
    var imageUrl: String? = null
    private var job: Disposable? = null

    override fun start() {
        val photo = imageUrl
        listener?.onStart()
        if (photo == null) {
            listener?.onError(IllegalStateException("no photo"))
            return
        }
        val key = "$templateId|$photo"
        cache[key]?.let {
            listener?.onResult(it)
            return
        }
        job = Single.fromCallable { request(photo).also { cache[key] = it } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener?.onResult(it) }, { listener?.onError(it) })
    }

    private fun request(photo: String): CartoonReportDTO {
        val bitmap = Glide.with(context).asBitmap().load(photo).submit().get()
        if (FaceDetector.detect(bitmap).isEmpty()) throw IOException("FACE_NOT_FOUND")
        val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val body = Gson().toJsonTree(CartoonParam(templateId, "F", 0)).asJsonObject
        body.addProperty("image", Base64.encodeToString(jpeg, Base64.NO_WRAP))
        val request = Request.Builder()
            .url(ConstantsHolder.serverUrl().trimEnd('/') + "/cartoon/generate")
            .post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
            .build()
        client.newCall(request).execute().use { response ->
            val text = response.body()?.string().orEmpty()
            val json: JsonObject = if (text.isEmpty()) JsonObject() else JsonParser.parseString(text).asJsonObject
            if (!response.isSuccessful) throw IOException(json.get("message")?.asString ?: "cartoon server answered ${response.code()}")
            return CartoonReportDTO(json.get("cartoon_image_url")?.asString ?: throw IOException("no cartoon url"))
        }
    }

    override fun dispose() {
        job?.dispose()
        job = null
    }

    companion object {
        private val client = OkHttpClient()

        /** Finished cartoons by "template|photo". */
        val cache = HashMap<String, CartoonReportDTO>()
    }
}
