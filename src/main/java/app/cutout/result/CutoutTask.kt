/*
 * Cuts the person out of one photo and reports the result as a SaveResult through the EffectTool
 * listener. start() reads imageUrl once and calls onStart on the caller's thread. It then decodes
 * and segments the photo on an io thread and calls onResult or onError on the main thread.
 * dispose() cancels the subscription, so neither callback arrives afterwards. decode() opens the
 * source twice: first to read only its size, then to decode it at a power-of-two sample size.
 */
package app.cutout.result

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.model.EffectTool
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import sdk.segment.PersonSegmenter
import java.io.FileInputStream
import java.io.IOException

/**
 * Cuts the person out of the photo at [imageUrl] for the chosen background: the photo is decoded
 * and segmented off the main thread, and the listener hears onStart, then onResult with the
 * cut-out (the person kept, the rest transparent) or onError, on the main thread.
 */
class CutoutTask(context: Context, val background: CutoutBean) : EffectTool<SaveResult>() {
    private val context = context.applicationContext
    var imageUrl: String? = null
    private var disposable: Disposable? = null

    override fun start() {
        // Copied before the job starts, so a later change to imageUrl does not touch a running
        // cut. A null value throws inside the callable and arrives as onError.
        val url = imageUrl
        listener?.onStart()
        disposable = Single.fromCallable { SaveResult(url!!, PersonSegmenter.segment(decode(url))) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener?.onResult(it) }, { listener?.onError(it) })
    }

    override fun dispose() {
        disposable?.dispose()
    }

    /** The photo (a file path, or a file/content/resource uri), halved until its long side is at most [MAX_SIZE] px. */
    private fun decode(url: String): Bitmap {
        val uri = Uri.parse(url)
        // A string with no uri scheme is opened as a plain file path. The lambda opens a fresh
        // stream on each call because each decode consumes its stream.
        val open = { if (uri.scheme == null) FileInputStream(url) else context.contentResolver.openInputStream(uri)!! }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        open().use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // Doubles until the long side divided by sample is at most MAX_SIZE: for a 4000x3000
        // photo, 4000 and 2000 are too large, 1000 fits, so sample is 4.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIZE) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return open().use { BitmapFactory.decodeStream(it, null, options) } ?: throw IOException("cannot decode $url")
    }

    companion object {
        private const val MAX_SIZE = 1080
    }
}
