/*
 * Keeps camera-screen state for an activity and its fragments, and turns captured, drawn or picked
 * images into one JPEG file at cropPicPath. The init block prepares a cache subfolder and picks a
 * random file name per instance, so every save made through one instance overwrites the same file.
 * handleTakePicture writes a camera frame on a background coroutine and reports back with
 * postValue. cropView rasterizes a View, trims its transparent border and hands the result to
 * saveBitmapToFile before signalling an RxJava SingleEmitter. Observers follow progress through
 * the isTakingPicture and isPictureSaved flags.
 */
package app.camera.preview

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.syrovio.xeffect.App
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import common.util.AppGlobals
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.plugins.RxJavaPlugins
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.UUID

class CameraViewModel(val app: Application) : AndroidViewModel(app) {

    /**
     * Disposed in onCleared; the null-safe call does nothing when no composite was assigned.
     */
    var disposable: CompositeDisposable? = null

    val isLoading = MutableLiveData<Boolean>()
    val isTakingPicture = MutableLiveData<Boolean>()
    val isPictureSaved = MutableLiveData<Boolean>()

    /**
     * Stays -1 until set; LightTipFragment turns it into an entrance code, and -1, like any
     * unlisted value, becomes "9".
     */
    var entranceIndex = -1

    var mOutputDir: String = AppGlobals.joinPath(App.appContext.cacheDir.path, "camera")

    lateinit var picturePath: String

    lateinit var cropPicPath: String

    init {
        // A plain file at the folder path would make mkdirs fail, so it is deleted first; an
        // existing directory is kept.
        File(mOutputDir).run {
            if (!exists()) {
                mkdirs()
            } else if (!isDirectory) {
                delete()
                mkdirs()
            }
        }

        // A random UUID per instance keeps paths apart between instances; cropPicPath is derived
        // from it, e.g. pic_<uuid>_compress, and is the target of every save in this class.
        picturePath = AppGlobals.joinPath(mOutputDir, "pic_${UUID.randomUUID()}")
        cropPicPath = "${picturePath}_compress"
    }

    override fun onCleared() {
        disposable?.dispose()
    }

    fun finishTakingPicture() {
        isTakingPicture.value = false
    }

    fun handleTakePicture(pictureResult: PictureResult, originalBitmap: Bitmap?) {
        if (originalBitmap == null) {
            isTakingPicture.value = false
            return
        }

        // Runs off the main thread, which is why the flags below use postValue rather than setting
        // value.
        GlobalScope.launch(Dispatchers.Default) {
            var bitmap: Bitmap? = originalBitmap
            // Pictures from the front camera are mirrored horizontally
            if (!pictureResult.isSnapshot && pictureResult.facing == Facing.FRONT) {
                // Cleared first so that a failed flip leaves null and takes the else branch
                // instead of saving the unflipped frame.
                bitmap = null
                try {
                    val matrix = Matrix().apply {
                        // A negative x scale flips the frame horizontally; createBitmap returns a
                        // new bitmap of the same size.
                        postScale(-1f, 1f)
                    }
                    bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, false)
                } catch (ignored: Exception) {
                }
            }

            if (bitmap != null) {
                val out = FileOutputStream(cropPicPath)
                // Saved at full JPEG quality, without the size reduction that saveBitmapToFile
                // applies.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.close()
                // When no flip happened, bitmap is the caller's originalBitmap, so the caller must
                // not draw it after this point.
                bitmap.recycle()

                // isTakingPicture is cleared in both branches, so the fragment observer restarts
                // the light sensor whether or not the save worked.
                isTakingPicture.postValue(false)
                isPictureSaved.postValue(true)
                "照片保存完毕：$cropPicPath"
            } else {
                isTakingPicture.postValue(false)
            }
        }
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun onPictureCropped(path: String) {
        isPictureSaved.value = true
        "照片裁剪成功，path = $path"
    }

    /**
     * Returns false for a null bitmap or a file that cannot be opened; otherwise returns the
     * result of the final compress.
     */
    fun saveBitmapToFile(bitmap: Bitmap?, path: String): Boolean {
        return bitmap?.run {
            val fos: FileOutputStream
            val baos = ByteArrayOutputStream()
            var options = 95
            compress(Bitmap.CompressFormat.JPEG, 100, baos)
            // Lower the JPEG quality step by step until the result is at most 50 KB
            while (baos.toByteArray().size / 1024 > 50) {
                baos.reset()
                compress(Bitmap.CompressFormat.JPEG, options, baos)
                if (options <= 5) {
                    break
                }
                options -= 5
            }
            // Creates parent folders when the file is absent and deletes an existing file before
            // opening a new stream.
            File(path).run {
                if (!exists()) {
                    parentFile.mkdirs()
                } else {
                    delete()
                }
                fos = try {
                    FileOutputStream(this)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    return false
                }
            }

            // The buffered rounds only choose the quality; this writes the bitmap again, straight
            // to the file, at that setting.
            compress(Bitmap.CompressFormat.JPEG, options, fos)
        } ?: false
    }

    fun cropView(view: View, emitter: SingleEmitter<in String>) {
        try {
            val canvas = Canvas()
            // A zero width or height makes createBitmap throw, and the outer catch passes that to
            // the emitter.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            canvas.setBitmap(bitmap)
            view.draw(canvas)
            // Halving each side, e.g. from 1080×1920 to 540×960, quarters both the pixels scanned
            // below and the size of the crop.
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, view.width / 2, view.height / 2, true)
            // Bounds of the pixels that are not fully transparent
            var left = scaledBitmap.width
            var top = scaledBitmap.height
            var right = -1
            var bottom = -1
            for (y in 0 until scaledBitmap.height) {
                for (x in 0 until scaledBitmap.width) {
                    // Alpha is the top byte of the ARGB int, and any nonzero alpha counts as
                    // content.
                    if ((scaledBitmap.getPixel(x, y) shr 24 and 0xff) > 0) {
                        if (x < left) {
                            left = x
                        }
                        if (x > right) {
                            right = x
                        }
                        if (y < top) {
                            top = y
                        }
                        if (y > bottom) {
                            bottom = y
                        }
                    }
                }
            }
            // A fully transparent scan leaves right < left. That yields null, saveBitmapToFile
            // returns false and the error path runs. If opaque pixels span only x 10..20 and y
            // 5..8, the crop is 11×4.
            val drawingCache = if (right >= left && bottom >= top) {
                Bitmap.createBitmap(scaledBitmap, left, top, right - left + 1, bottom - top + 1)
            } else {
                null
            }
            if (!saveBitmapToFile(drawingCache, cropPicPath)) {
                val error = Exception("crop photo error")
                // If the emitter does not take the error, it goes to RxJavaPlugins.onError instead.
                if (!emitter.tryOnError(error)) {
                    RxJavaPlugins.onError(error)
                }
                return
            }
            emitter.onSuccess(cropPicPath)
        } catch (e: Throwable) {
            if (!emitter.tryOnError(e)) {
                RxJavaPlugins.onError(e)
            }
        }
    }

}
