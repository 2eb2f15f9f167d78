/*
 * Drives the baby-face screen. A picked image is decoded with loadBitmap and checked with
 * detectFaces, and then onFacesDetected or onDetectError runs; both must run on the main thread
 * because they set LiveData values. onFacesDetected writes the padded face crop to motherPath or
 * fatherPath and posts the whole bitmap as the preview. Once both previews exist, startGeneration
 * runs a progress ticker and, on the io scheduler, posts both saved crops as base64 JSON; the
 * answer goes to resultUrl and finishProgress ends the progress. Apart from that, openPicker loads
 * a reward video, and a DelayedAdShowEvent for scene 13 sets permissionGranted.
 */
package app.baby.main

import ad.reward.ui.DelayedAdShowEvent
import ad.reward.ui.RewardVideoAdManager
import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.util.Base64
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.ad.AdSetting
import com.common.base.util.NetworkUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.nordelor.base.bus.EventBus
import com.syrovio.xeffect.config.ConstantsHolder
import common.log.LogUtil
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import sdk.face.FaceDetector
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * State of the baby-face screen: the two parents' photos (each checked for a face and its crop
 * kept at motherPath / fatherPath), the generation progress and its result URL, and the reward
 * video that unlocks generation when ads apply.
 */
class BabyMainViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Must be set before a mother face is saved; onFacesDetected writes the crop here and
     * startGeneration uploads the file from here.
     */
    var motherPath: String = ""
    var fatherPath: String = ""
    /** The parent the image being decoded belongs to: 1 mother, 2 father. */
    var faceType: Int = -1
    /** The running decode and face detection of a picked image. */
    var disposable: Disposable? = null

    /**
     * Holds the whole decoded photo, not the crop; the crop exists only in the file at motherPath.
     */
    val motherBitmap = MutableLiveData<Bitmap>()
    val fatherBitmap = MutableLiveData<Bitmap>()
    val errorMsg = MutableLiveData<MessageData>()
    val resultUrl = MutableLiveData<String>()
    /** Generation progress 0..100; -1 when it stopped and the screen goes back to preview. */
    val showLoading = MutableLiveData<Int>()
    /**
     * Set false when a generation starts and true only by finishProgress.
     */
    val showResult = MutableLiveData<Boolean>()
    /** True while the reward video loads. */
    val showCamera = MutableLiveData<Boolean>()
    /** True once generation is unlocked (the reward video was shown). */
    val permissionGranted = MutableLiveData<Boolean>()

    /**
     * Created on the first openPicker and reused by later calls, then destroyed in onCleared.
     */
    private var rewardAdManager: RewardVideoAdManager? = null
    private var progressTicker: Disposable? = null
    private var generation: Disposable? = null
    /**
     * Subscribed for the view model's whole life and observed on the main thread because it sets a
     * LiveData value; events for other ad types are ignored.
     */
    private val rewardEvents: Disposable = EventBus.getDefault().toObservable(DelayedAdShowEvent::class.java)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { if (it.adType == REWARD_SCENE) permissionGranted.value = true }

    /**
     * Both previews are posted only after their face crop was written, so true also means both
     * crop files exist.
     */
    fun hasBothBitmaps(): Boolean = motherBitmap.value != null && fatherBitmap.value != null

    /** Shows the reward video that unlocks generation; showCamera follows its loading. */
    fun openPicker(activity: Activity) {
        val manager = rewardAdManager
            ?: RewardVideoAdManager(getApplication<Application>(), 1012, AdSetting.getInstance().rewardModuleId)
        rewardAdManager = manager
        manager.loadRewardVideo(activity, showCamera, REWARD_SCENE, false)
    }

    /**
     * Generates the baby from the two saved faces. target "M" asks for the son, who takes after
     * the mother, "F" for the daughter, who takes after the father. Progress counts up to 99
     * until the result URL arrives; finishProgress completes it.
     */
    fun startGeneration(context: Context, target: String) {
        if (!hasBothBitmaps()) {
            errorMsg.value = MessageData("请选择父母双方图片")
            return
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            errorMsg.value = MessageData("网络异常，请检查网络")
            return
        }
        // Cancels an earlier ticker and request, so a second tap restarts the generation instead
        // of running two at once.
        stopGeneration()
        showResult.value = false
        showLoading.value = 0
        // interval emits 0 to 98 every 80 ms and the +1 shows 1 to 99, so the bar reaches 99 after
        // 99 × 80 = 7920 ms and stays there until finishProgress or an error.
        progressTicker = Observable.interval(80, TimeUnit.MILLISECONDS)
            .take(99)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { showLoading.value = it.toInt() + 1 }
        // The files are captured on the main thread before the switch to io, so later changes to
        // the paths do not affect this request.
        val mother = File(motherPath)
        val father = File(fatherPath)
        generation = Single.fromCallable { requestBaby(mother, father, target) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ url -> resultUrl.value = url }, { e ->
                LogUtil.e(TAG, "generate failed: ${e.message}")
                // On failure the ticker stops, -1 sends the screen back to preview, and the
                // message carries true, unlike the input errors above.
                stopGeneration()
                showLoading.value = -1
                errorMsg.value = MessageData("生成失败，请重试", true)
            })
    }

    /** Completes the progress and shows the result. */
    fun finishProgress() {
        // Only the ticker is disposed here; the generation subscription is left as it is.
        progressTicker?.dispose()
        showLoading.value = 100
        showResult.value = true
    }

    private fun stopGeneration() {
        progressTicker?.dispose()
        generation?.dispose()
    }

    /**
     * Disposes the ticker, the request, the decode and the bus subscription, and destroys the ad
     * manager, so none of them outlive the view model.
     */
    override fun onCleared() {
        stopGeneration()
        disposable?.dispose()
        rewardEvents.dispose()
        rewardAdManager?.destroy()
    }

    /** A decoded photo with the faces found in it. */
    class FaceResult(val bitmap: Bitmap, val faces: List<Rect>)

    companion object {
        const val TAG = "BabyMainViewModel"
        /** The reward scene of this screen (the main screen opens it unlocked on this scene). */
        const val REWARD_SCENE = 13
        private const val FACES_MOTHER = 1
        private const val MAX_SIDE = 1024
        /**
         * One client shared by every request, created on first use, with a 30-second read timeout.
         */
        private val client by lazy {
            OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build()
        }

        /** Decodes [file], scaled down so its longer side stays within 1024 pixels. */
        fun loadBitmap(context: Context, file: File): Bitmap {
            // inJustDecodeBounds reads only the size, without allocating pixels.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, bounds)
            var sample = 1
            // The sample grows by powers of two: for 4000×3000, 4000/1 and 4000/2 exceed 1024 but
            // 4000/4 = 1000 does not, so the sample is 4 and the result is about 1000×750.
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            // If the file cannot be decoded, decodeFile returns null and the IOException takes its
            // place.
            return BitmapFactory.decodeFile(file.absolutePath, options)
                ?: throw IOException("cannot decode ${file.name}")
        }

        /**
         * Runs FaceDetector synchronously on the calling thread; faceType is only logged here.
         */
        fun detectFaces(viewModel: BabyMainViewModel, bitmap: Bitmap): FaceResult {
            LogUtil.d(TAG, "detect faces for type ${viewModel.faceType}")
            return FaceResult(bitmap, FaceDetector.detect(bitmap))
        }

        /**
         * Keeps the first face, enlarged by a quarter on each side, as the parent's saved face and
         * shows the whole photo as that parent's preview. Without a face nothing changes.
         */
        fun onFacesDetected(viewModel: BabyMainViewModel, result: FaceResult) {
            // Only the first detected face is used; any others in the photo are ignored.
            val face = result.faces.firstOrNull()
            if (face == null) {
                viewModel.errorMsg.value = MessageData("未检测到人脸，请重新选择")
                return
            }
            val bitmap = result.bitmap
            // Pads a quarter of the face size on each side: a 200×240 face at (100,100) gets pads
            // of 50 and 60, giving the crop (50,40)-(350,400), clamped to the bitmap's edges.
            val padX = face.width() / 4
            val padY = face.height() / 4
            val crop = Rect(
                maxOf(0, face.left - padX), maxOf(0, face.top - padY),
                minOf(bitmap.width, face.right + padX), minOf(bitmap.height, face.bottom + padY)
            )
            val faceBitmap = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height())
            val mother = viewModel.faceType == FACES_MOTHER
            try {
                // Overwrites that parent's previous crop, so picking again replaces the face that
                // will be uploaded.
                FileOutputStream(if (mother) viewModel.motherPath else viewModel.fatherPath).use {
                    faceBitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
                }
            } catch (e: IOException) {
                onDetectError(viewModel, e)
                return
            }
            // The preview is posted only after the file write succeeded; on an IOException the old
            // preview stays.
            if (mother) viewModel.motherBitmap.value = bitmap else viewModel.fatherBitmap.value = bitmap
        }

        fun onDetectError(viewModel: BabyMainViewModel, throwable: Throwable) {
            LogUtil.e(TAG, "detect failed: ${throwable.message}")
            viewModel.errorMsg.value = MessageData("图片读取失败，请重新选择")
        }

        /** Sends both faces to the baby server and answers the URL of the generated picture. */
        private fun requestBaby(mother: File, father: File, target: String): String {
            val body = JsonObject().apply {
                addProperty("gender", target)
                // NO_WRAP gives one line of base64 with no line breaks inside the JSON string.
                addProperty("mother", Base64.encodeToString(mother.readBytes(), Base64.NO_WRAP))
                addProperty("father", Base64.encodeToString(father.readBytes(), Base64.NO_WRAP))
            }
            val request = Request.Builder()
                .url(ConstantsHolder.serverUrl().trimEnd('/') + "/baby/generate")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .build()
            client.newCall(request).execute().use { response ->
                val text = response.body()?.string().orEmpty()
                if (!response.isSuccessful) throw IOException("baby server answered ${response.code()}")
                // A body that is not JSON, or is JSON but not an object, throws here and goes to
                // the same error branch.
                val json = JsonParser.parseString(text).asJsonObject
                return json.get("url")?.asString ?: throw IOException("no result url")
            }
        }
    }
}
