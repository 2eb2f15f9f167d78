/*
 * Runs an aging effect on one image and reports an EffectResult through the ResultGenerator
 * listener. start checks that srcImageUrl and options are set, then builds a result path on an io
 * thread from a value derived from the source file and the target age. When d.j accepts that path,
 * start returns it at once. Otherwise processImage loads the bitmap with Glide and obtains face
 * data. applyEffects then runs three GPU filter passes, each taking the previous output. The
 * outcome is delivered on the main thread, and so is any error or a 20-second timeout.
 */
package com.prisanex.xeffect.effect.aging

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.net.toFile
import app.effect.check.NoFaceException
import com.prisanex.xeffect.R
import com.prisanex.xeffect.effect.ResultGenerator
import com.prisanex.xeffect.model.aging.AgeBean
import engine.effect.core.feature.aging.AgingBitmapCallback
import engine.effect.core.feature.aging.AgingFaceCallback
import app.effect.model.EffectResult as ResultBean
import engine.effect.core.gpu.filter.BitmapInputTask
import engine.effect.core.gpu.filter.FilterRenderer
import engine.effect.core.gpu.filter.GpuFilter
import engine.effect.core.gpu.filter.LipstickAgeFilter
import engine.effect.core.gpu.filter.LipstickFilter
import engine.effect.core.gpu.filter.OffscreenBuffer
import engine.effect.core.gpu.filter.ShadowTextureFilter
import engine.effect.core.gpu.group.FilterGroup
import engine.effect.core.model.age.EffectModel
import h.d.a.v.d
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import java.util.concurrent.TimeUnit
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AgingResultGenerator(val context: Context) : ResultGenerator<ResultBean>() {


    val changeAgeModel: EffectModel by lazy {

        EffectModel("Aging")
    }
    /**
     * Must be set before start; its age names the result file, and its age and intensity drive the
     * filters.
     */
    var options: AgeBean? = null

    var srcImageUrl: String? = null

    /**
     * Overwritten by each run with the path built from options.age and the source file.
     */
    var resultPath: String? = null

    override fun start(force: Boolean) {
        // Disposes any earlier run's subscription first, so only the newest run can deliver a
        // result to the listener.
        getCompositeDisposable().clear()

        // running is set before validation, so the error paths below reset it through notifyError.
        running.set(true)

        if (srcImageUrl.isNullOrEmpty()) {
            notifyError(RuntimeException("srcImageUrl is null"))
            return
        }
        // Only the options check can fail here, since a null or empty srcImageUrl was already
        // rejected above.
        if (this.options == null || this.srcImageUrl == null) {
            notifyError(RuntimeException("should call preStart() first!"))
            return
        }
        addDisposable(Single.create(SingleOnSubscribe<ResultBean> {

            try {
                val s = d.a(Uri.parse(srcImageUrl).toFile())

                // The file name encodes the age, so age 60 yields result60_ followed by s and
                // .jpg, and each age keeps its own result for the same source.
                resultPath = d.a(
                    arrayOf(
                        context.filesDir.path,
                        "aging",
                        "result${options!!.age}_${s}.jpg"
                    )
                )
                // When d.j(resultPath) is true, the path is returned immediately, without
                // notifyStart or any image processing.
                if (d.j(resultPath)) {
                    it.onSuccess(ResultBean(srcImageUrl!!, resultPath!!))
                    return@SingleOnSubscribe
                }

                // notifyStart is posted to the main thread rather than called on the worker
                // that runs this block.
                AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                    this.notifyStart()
                })

                // The Single completes only when the callback fires with a result or an error; a
                // call with both null leaves it pending until the 20-second timeout raises an
                // error.
                processImage(this, srcImageUrl!!, resultPath!!) { result, error ->
                    if (result != null) {
                        it.onSuccess(result)
                    } else if (error != null) {
                        it.onError(error)
                    }
                }

            } catch (e: Throwable) {
                // Exceptions thrown synchronously, including from Glide's blocking get, become the
                // Single's error.
                it.onError(e)
            }

        }).timeout(20, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Both outcomes arrive on the main thread and clear running through notifyResult
                // or notifyError.
                this.notifyResult(it)
            }, Consumer {
                this.notifyError(it)
            }))
    }

    /**
     * Bitmap-level callback passed to applyEffects, whose onResult is called only when the final
     * filter pass yields a non-null bitmap.
     */
    interface ProcessCallback {
        fun onStart()
        fun onResult(bitmap: Bitmap?)
    }

    companion object {

        @JvmStatic
        @Suppress("deprecation")
        fun processImage(generator: AgingResultGenerator, srcImageUrl: String, resultPath: String, callback: (resultBean: ResultBean?, error: Exception?) -> Unit) {

            // skipMemoryCache forces a fresh decode, and submit().get() blocks the calling thread,
            // so processImage has to run off the main thread, as start arranges.
            val request = Glide.with(generator.context)
                .asBitmap()
                .skipMemoryCache(true) as RequestBuilder<*>
            request.load(srcImageUrl)
            val bitmap = request.submit().get() as Bitmap?

            val bitmapCallback = AgingBitmapCallback(generator, bitmap, resultPath, callback, srcImageUrl)
            // Asserted non-null because start already rejected a missing options before calling
            // here.
            val options = generator.options!!

            if (null != bitmap && !bitmap.isRecycled) {
                h.n.a.a()
                // When h.n.a.a.b() is false, the work is handed to AgingFaceCallback with the
                // context; otherwise h.n.a.a(bitmap) is called directly on this thread.
                if (!h.n.a.a.b()) {
                    h.n.a.a(generator.context, AgingFaceCallback(generator, bitmap, bitmapCallback, options))
                } else {
                    val arrayOfModifyResult = h.n.a.a(bitmap)
                    // A picture without a face gets no result: the callback is told so.
                    if (arrayOfModifyResult.isNotEmpty()) {
                        // Only the first entry is used when several are returned, and its a field
                        // feeds every filter pass.
                        val modifyResult = arrayOfModifyResult[0]
                        generator.applyEffects(modifyResult.a, bitmap, bitmapCallback, options)
                    } else {
                        callback(null, NoFaceException())
                    }
                }
            } else {
                // With a null or recycled bitmap, neither branch above runs and only
                // bitmapCallback.onStart is called.
                bitmapCallback.onStart()
            }
        }
    }


    /**
     * Chains three passes, each taking the previous pass's output: a GpuFilter plus
     * ShadowTextureFilter group over src, then LipstickAgeFilter, then LipstickFilter, the last
     * two driven by data and options.age. If the final pass returns null, callback is never
     * called.
     */
    fun applyEffects(data: FloatArray, src: Bitmap, callback: ProcessCallback, options: AgeBean) {

        val bitmapFilterGroup = FilterGroup()


        val levelAdjust = GpuFilter()
        bitmapFilterGroup.addFilter(levelAdjust)

        // Intensity is applied both to the shadow filter and, when present, to its inner texture
        // filter.
        val shadowTestureFilter = ShadowTextureFilter(data)
        shadowTestureFilter.strength = options.intensity
        shadowTestureFilter.textureFilter?.strength = options.intensity
        shadowTestureFilter.setTextureBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.age_texture_new))
        bitmapFilterGroup.addFilter(shadowTestureFilter)

        val shadowBitmap = applyFilter(src, bitmapFilterGroup)

        val lipstickAgeGroup = LipstickAgeFilter(
            data,
            options.age,
            0,
            0
        )
        val bitmapFilterLipstickGroup = FilterGroup()
        bitmapFilterLipstickGroup.addFilter(lipstickAgeGroup)
        val lipstickBitmap = applyFilter(shadowBitmap, bitmapFilterLipstickGroup)

        val lipstickGroup = LipstickFilter(data, options.age)
        val bitmapFilterAgeGroup = FilterGroup()
        bitmapFilterAgeGroup.addFilter(lipstickGroup)
        val resultBitmap = applyFilter(lipstickBitmap, bitmapFilterAgeGroup)
        if (resultBitmap != null) {
            callback.onResult(resultBitmap)
        }
    }

    /**
     * effect
     * @param srcBitmap source data
     * @param gpuImageFilter input effect data
     * @return effect data
     */
    fun applyFilter(srcBitmap: Bitmap?, gpuImageFilter: GpuFilter?): Bitmap? {
        // bitmap starts as the source, so a failure before target.getBitmap() returns the
        // unfiltered input. A null source is turned into a caught NullPointerException and yields
        // null.
        var bitmap = srcBitmap

        var filter: FilterRenderer? = null
        var target: OffscreenBuffer? = null
        try {
            filter = FilterRenderer(gpuImageFilter, null, false)
            if (bitmap != null && !bitmap.isRecycled) {
                val inputBitmap = BitmapInputTask(
                    filter,
                    bitmap,
                    false
                )
                filter.runOnDraw(inputBitmap)
            }
            if (bitmap != null) {
                target = OffscreenBuffer(
                    bitmap.width,
                    bitmap.height
                )
                // Rendering happens only when a filter was given; with a null gpuImageFilter, the
                // source bitmap is returned as it is.
                gpuImageFilter?.run {
                    target.setRenderer(filter)
                    bitmap = target.getBitmap()
                }
            } else {
                throw NullPointerException()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            // The finally block destroys the filter, renderer and buffer after every call, so a
            // filter group cannot be reused for a second pass, which is why applyEffects builds a
            // fresh group for each.
            gpuImageFilter?.destroy()
            filter?.release()
            target?.destroy()
        }

        return bitmap
    }
}
