/*
 * Runs in two steps on the io scheduler. First, upload loads the photo with Glide, checks it for a
 * face and puts it as a JPEG into cloud storage. Then the returned storage key goes into the
 * cartoon request. Answers reach the listener on the main thread and are stored in the shared
 * cache before that; dispose ends the subscription so no callback follows.
 */
package app.model.cartoon

import android.content.Context
import app.model.EffectTool
import com.bumptech.glide.Glide
import com.prisanex.xeffect.effect.cartoon.CartoonModel
import com.prisanex.xeffect.faceapi.adapt.CartoonGenerateReq
import com.prisanex.xeffect.faceapi.entity.CartoonParam
import com.prisanex.xeffect.faceapi.entity.CartoonReportDTO
import com.prisanex.xeffect.faceapi.entity.Device
import com.prisanex.xeffect.faceapi.entity.S3ImageInfo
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
 * Turns the photo at [imageUrl] into the cartoon of template [templateId] through the face API
 * ([CartoonModel]): the photo goes to the API's cloud storage under a report path, then the cartoon
 * of it is asked for. A photo without a face fails with "FACE_NOT_FOUND" before anything is sent.
 * Answers are kept per template and photo in [cache], so going back to a template is instant.
 */
class CartoonLoadTask(private val context: Context, private val templateId: Int) : EffectTool<CartoonReportDTO>() {
    var imageUrl: String? = null
    private var job: Disposable? = null

    /**
     * onStart always comes first, even for a missing photo or a cached answer.
     */
    override fun start() {
        val photo = imageUrl
        listener?.onStart()
        if (photo == null) {
            listener?.onError(IllegalStateException("no photo"))
            return
        }
        // Template 12 and photo /sdcard/a.jpg give the key 12|/sdcard/a.jpg, so the same photo
        // under another template is a separate entry.
        val key = "$templateId|$photo"
        // A cache hit answers synchronously on the calling thread, with no network call.
        cache[key]?.let {
            listener?.onResult(it)
            return
        }
        // subscribeOn moves the blocking Glide load and the HTTP put off the caller's thread.
        // doOnSuccess stores the answer before observeOn, so the cache holds it before the
        // listener hears of it.
        job = Single.fromCallable { upload(photo) }
            .flatMap { CartoonModel(context).generateCartoon(CartoonGenerateReq(Device(context), it, CartoonParam(templateId, "F", 0))) }
            .doOnSuccess { cache[key] = it }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener?.onResult(it) }, { listener?.onError(it) })
    }

    /** Puts the photo, as a JPEG, in the face API's cloud storage (PUT s3/<key>) under a new report path. */
    private fun upload(photo: String): S3ImageInfo {
        // submit().get() blocks until the bitmap is decoded, which is why upload must stay off the
        // main thread.
        val bitmap = Glide.with(context).asBitmap().load(photo).submit().get()
        if (FaceDetector.detect(bitmap).isEmpty()) throw IOException("FACE_NOT_FOUND")
        val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val key = CartoonModel.buildReportPath(context)
        // trimEnd drops a trailing slash of the server URL, so a URL with or without one gives a
        // single slash before s3.
        val request = Request.Builder()
            .url(ConstantsHolder.serverUrl().trimEnd('/') + "/s3/" + key)
            .put(RequestBody.create(MediaType.parse("image/jpeg"), jpeg))
            .build()
        // use closes the response; any status outside 200 to 299 fails the chain and reaches
        // onError.
        client.newCall(request).execute().use { if (!it.isSuccessful) throw IOException("cloud storage answered ${it.code()}") }
        return S3ImageInfo(key)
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
