/*
 * Produces an age-changed image for one source picture in the background and reports it through
 * the base generator's start, result and error notifications. start first checks that srcImageUrl
 * and sourceInfo are set. It then builds an RxJava Single whose body runs on the io scheduler: the
 * body derives a cache path under the app's files directory and either returns the saved file or
 * calls generateResult, which runs the model, writes the JPEG and hands back an EffectResult.
 * Outcomes are delivered on the main thread, and the whole run ends with an error after 20
 * seconds.
 */
package com.prisanex.xeffect.effect.young

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import androidx.core.net.toFile
import app.effect.model.EffectResult
import com.app.main.effect.source.SourceInfo
import com.app.main.face.age.ChangeAgeModel
import com.common.kit.util.MediaUtils
import xeffect.base.common.util.FileUtils
import com.prisanex.xeffect.effect.ResultGenerator
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class YoungResultGenerator(val context: Context) : ResultGenerator<EffectResult>() {
    /**
     * Must be set before start; its effectKey picks the model effect and is part of the cache file
     * name.
     */
    var sourceInfo: SourceInfo? = null
    var srcImageUrl: String? = null
    /**
     * Written by start on the io thread, so it holds the current path only once the Single has
     * begun running.
     */
    var resultPath: String? = null

    /**
     * Read through .value only inside generateResult, so the ChangeAgeModel is fetched on the
     * worker thread rather than at construction.
     */
    private val changeAgeModel: Lazy<ChangeAgeModel> = MediaUtils.createLazy {
        ChangeAgeModel("Young")
    }

    override fun start(isPuzzleImage: Boolean) {
        // Clears what a previous start registered before the new subscription is added at the end.
        compositeDisposable.value.clear()
        running.set(true)
        if (TextUtils.isEmpty(srcImageUrl)) {
            notifyError(RuntimeException("srcImageUrl is null"))
            return
        }
        if (sourceInfo == null || srcImageUrl == null) {
            val runtimeException = RuntimeException("should call preStart() first!")
            notifyError(runtimeException)
            return
        }
        val disposable = Single.create(SingleOnSubscribe<EffectResult> { emitter ->
            try {
                // androidx toFile throws for a Uri whose scheme is not file; the catch below turns
                // that into onError.
                val uri = Uri.parse(srcImageUrl)
                val srcImageName = FileUtils.getFileName(uri.toFile())
                // Cache key: for effectKey 7 and source name N the path is
                // filesDir/young/result7_N.jpg, so each effect and source pair gets its own file.
                resultPath = FileUtils.joinPath(
                    context.filesDir.path,
                    "young",
                    "result${sourceInfo!!.effectKey}_$srcImageName.jpg"
                )
                if (FileUtils.isFileExists(resultPath)) {
                    //若本地有数据，则直接返回本地结果
                    emitter.onSuccess(EffectResult(srcImageUrl!!, resultPath!!))
                } else {
                    // The body runs on the io thread, so notifyStart is posted to the main thread;
                    // a cached hit never calls it.
                    val mainThread = AndroidSchedulers.mainThread()
                    mainThread.scheduleDirect { notifyStart() }
                    // Runs synchronously on this io thread, and its callback settles the emitter
                    // with either the result or the error.
                    generateResult(
                        this@YoungResultGenerator,
                        srcImageUrl!!,
                        resultPath!!
                    ) { result, e ->
                        if (result != null) {
                            emitter.onSuccess(result)
                        } else if (e != null) {
                            emitter.onError(e)
                        }
                    }
                }
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        })
            .timeout(20, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<EffectResult> { t -> notifyResult(t) }, Consumer<Throwable> { throwable -> notifyError(throwable) })
        addDisposable(disposable)
    }

    companion object {
        /**
         * Lives in the companion yet reads the private changeAgeModel through the generator passed
         * in, and reports its outcome through the callback.
         */
        private fun generateResult(
            generator: YoungResultGenerator,
            srcImageUrl: String,
            resultPath: String,
            callback: (EffectResult?, Exception?) -> Unit
        ) {
            try {
                val changeAgeModel = generator.changeAgeModel.value
                val resultBitmap = changeAgeModel.generate(
                    generator.context,
                    generator.sourceInfo!!.effectKey,
                    srcImageUrl,
                )
                if (resultBitmap != null) {
                    //存储图片
                    val file = File(resultPath)
                    val parentFile = file.parentFile
                    // Creates the young folder the first time a result is saved.
                    if (parentFile != null && !parentFile.exists()) {
                        parentFile.mkdirs()
                    }
                    val outputStream = FileOutputStream(file)
                    // JPEG at quality 100, matching the .jpg name used by the cache check.
                    resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream.close()

                    callback.invoke(
                        EffectResult(
                            srcImageUrl,
                            resultPath
                        ), null
                    )
                } else {
                    callback.invoke(
                        null,
                        RuntimeException("resultBitmap is null")
                    )
                }
            } catch (e: Exception) {
                // Any failure, including file errors, is wrapped as "generate error" with the
                // cause kept.
                callback.invoke(
                    null,
                    RuntimeException("generate error", e)
                )
            }
        }
    }
}
