/*
 * Drives a camera preview screen that shows a low-light tip, takes or imports a photo and sends
 * analytics. It shares the activity-scoped CameraViewModel: it sets isTakingPicture before a
 * capture and observes that flag to stop or resume the light sensor and the tip. Light changes
 * only schedule a delayed WHAT_LIGHT_TIP message on a main-looper Handler, so a burst of changes
 * collapses into one pending message. updateLightTipAnimation then fades the tip in, fades it out
 * or leaves it alone. The camera view is bound to this fragment's lifecycle only after the camera
 * permission is granted, and picked images are copied to the same cropPicPath that the ViewModel
 * writes.
 */
package app.camera.preview

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ViewIds
import app.analytics.Analytics
import app.permission.PermissionDialogs
import app.ads.core.event.EventBuilders
import base.util.ClickGuard
import base.util.LightSensorManager
import shared.base.ui.statusbar.StatusBarUtil
import com.syrovio.xeffect.App
import com.syrovio.xeffect.ui.effect.camera.SyrovioCameraActivity
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import com.prisanex.xeffect.R
import com.yanzhenjie.permission.AndPermission
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class LightTipFragment : Fragment(), LightSensorManager.Listener {

    private lateinit var mViewModel: CameraViewModel
    /**
     * Set in onPause and cleared in onResume. The isTakingPicture observer reads it, so a capture
     * that ends while paused does not restart the sensor that onPause stopped.
     */
    private var paused = false

    /**
     * Both animate only the alpha of light_tip_layout over 300 ms and are created in
     * onViewCreated.
     */
    private var enterAnimator: Animator? = null
    private var exitAnimator: Animator? = null
    /**
     * Passed to the permission dialog; pickImageRequestCode is the code that onActivityResult
     * compares against.
     */
    private val permissionRequestCode = 10000
    private val pickImageRequestCode = 22335
    /**
     * Shared by the camera toggle and shutter buttons.
     */
    private val clickGuard = ClickGuard()

    private val lightSensor = LightSensorManager(App.appContext)
    /**
     * Delayed WHAT_LIGHT_TIP messages are posted here and delivered on the main thread to the
     * callback built from this fragment.
     */
    private val handler = Handler(Looper.getMainLooper(), WeakFragmentHandler(this))

    companion object {
        // The same code is used to schedule, deduplicate and cancel the delayed tip check.
        private const val WHAT_LIGHT_TIP = 442
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_camera_preview, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is cleared before stopping, so the sensor keeps no reference to a destroyed
        // fragment.
        lightSensor.listener = null
        lightSensor.stop()
    }

    override fun onPause() {
        super.onPause()
        paused = true
        lightSensor.stop()
    }

    override fun onResume() {
        super.onResume()
        paused = false
        lightSensor.start()
        // Every resume schedules a check one second later without testing for a pending one,
        // unlike onLightLevelChanged.
        handler.sendEmptyMessageDelayed(WHAT_LIGHT_TIP, 1000)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the host activity, so the activity and this fragment share one
        // CameraViewModel; the cast throws under any other host.
        mViewModel = ViewModelProvider(
            activity as SyrovioCameraActivity,
            ViewModelProvider.AndroidViewModelFactory(App.instance)
        ).get(CameraViewModel::class.java)

        StatusBarUtil.fitStatusBar(context, view.findViewById<View>(ViewIds.crop_plugin_title_bar))

        // Asked again on every view creation; on grant, the camera view is bound to this
        // fragment's lifecycle.
        requestCameraPermission()

        // With only an end value given, the animator starts from the view's current alpha. That is
        // why updateLightTipAnimation sets a hidden tip to alpha 0 before fading it in.
        enterAnimator = ObjectAnimator.ofFloat(view.findViewById<ConstraintLayout>(ViewIds.light_tip_layout), "alpha", 1f).apply {
            duration = 300
        }

        exitAnimator = ObjectAnimator.ofFloat(view.findViewById<ConstraintLayout>(ViewIds.light_tip_layout), "alpha", 0f).apply {
            duration = 300
            addListener(LightTipAnimatorListener(this@LightTipFragment))
        }

        lightSensor.listener = this

        view.findViewById<ImageView>(ViewIds.title_bar_iv_back).setOnClickListener {
            activity?.onBackPressed()
        }

        view.findViewById<ImageButton>(ViewIds.btn_toggle_camera).setOnClickListener {
            if (clickGuard.isFastClick()) {
                return@setOnClickListener
            }
            // Reads the current facing and switches it: FRONT becomes BACK, and anything else
            // becomes FRONT.
            this@LightTipFragment.view?.findViewById<CameraView>(ViewIds.view_camera)?.let { camera ->
                val facing = this@LightTipFragment.view?.findViewById<CameraView>(ViewIds.view_camera)?.facing
                camera.facing = if (facing == Facing.FRONT) Facing.BACK else Facing.FRONT
            }
        }

        view.findViewById<ImageButton>(ViewIds.btn_take_photo).setOnClickListener {
            if (clickGuard.isFastClick()) {
                return@setOnClickListener
            }
            context?.run {
                // Without the permission, the request runs again and no picture is taken.
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED) {
                    requestCameraPermission()
                    return@setOnClickListener
                }
                // Set before takePicture so the observer hides the tip and stops the sensor for
                // the length of the capture.
                mViewModel.isTakingPicture.value = true
                this@LightTipFragment.view?.findViewById<CameraView>(ViewIds.view_camera)?.takePicture()
                // Maps entranceIndex to a string code: 1 gives "3", 2 gives "2", and 5, 7, 9 or -1
                // give "9".
                val type = when (mViewModel.entranceIndex) {
                    0 -> {
                        "1"
                    }
                    1 -> {
                        "3"
                    }
                    2 -> {
                        "2"
                    }
                    3 -> {
                        "4"
                    }
                    4 -> {
                        "5"
                    }
                    6 -> {
                        "10"
                    }
                    8 -> {
                        "11"
                    }
                    10 -> {
                        "12"
                    }
                    11 -> {
                        "13"
                    }
                    else -> "9"
                }
                val event = EventBuilders.create()
                event.operation = "photo_a000"
                event.entrance = type
                event.build().send()
            }
        }

        view.findViewById<CameraView>(ViewIds.view_camera)?.addCameraListener(PreviewCameraListener(this))

        // A false value restarts the sensor and re-checks the tip, unless the activity is gone or
        // finishing or the fragment is paused.
        mViewModel.isTakingPicture.observe(viewLifecycleOwner, Observer { taking ->
            if (taking) {
                lightSensor.stop()
                handler.removeMessages(WHAT_LIGHT_TIP)
                this@LightTipFragment.view?.findViewById<ConstraintLayout>(ViewIds.light_tip_layout)?.visibility = View.GONE
            } else {
                if (activity == null || requireActivity().isFinishing || paused) {
                    return@Observer
                }
                lightSensor.start()
                updateLightTipAnimation()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored, and a missing Intent or Uri does nothing.
        if (pickImageRequestCode == requestCode) {
            mViewModel.run {
                data?.data?.run {
                    // Any failure, such as a Uri that cannot be opened, is swallowed and leaves
                    // isPictureSaved unchanged.
                    try {
                        val resolver = getApplication<App>().contentResolver
                        val imageStream: InputStream? = resolver.openInputStream(this)
                        val path = cropPicPath
                        var saved = false
                        if (imageStream != null) {
                            // Copies the raw bytes to cropPicPath in 1 KB chunks; a read that
                            // returns 0 or -1 ends the copy.
                            saved = try {
                                val output = BufferedOutputStream(FileOutputStream(File(path)))
                                val buffer = ByteArray(1024)
                                while (true) {
                                    val read = imageStream.read(buffer)
                                    if (read <= 0) {
                                        break
                                    }
                                    output.write(buffer, 0, read)
                                }
                                try {
                                    output.close()
                                } catch (ignored: Exception) {
                                }
                                try {
                                    imageStream.close()
                                } catch (ignored: Exception) {
                                }
                                true
                            } catch (e: Exception) {
                                false
                            }
                        }
                        // Only a completed copy marks the picture saved and reports the same
                        // entrance mapping that the shutter button uses.
                        if (saved) {
                            isPictureSaved.value = true
                            val typ = when (entranceIndex) {
                                0 -> {
                                    "1"
                                }
                                1 -> {
                                    "3"
                                }
                                2 -> {
                                    "2"
                                }
                                3 -> {
                                    "4"
                                }
                                4 -> {
                                    "5"
                                }
                                6 -> {
                                    "10"
                                }
                                8 -> {
                                    "11"
                                }
                                10 -> {
                                    "12"
                                }
                                11 -> {
                                    "13"
                                }
                                else -> "9"
                            }
                            Analytics.reportPhotoPicked(typ)
                        }
                    } catch (ignored: Throwable) {
                    }
                }
            }
        }
    }

    fun requestCameraPermission() {
        // Both outcomes are routed to the methods below; start() sends the runtime request.
        AndPermission.with(this)
            .runtime().permission(Manifest.permission.CAMERA)
            .onGranted { permissions ->
                bindCameraLifecycle(permissions)
            }
            .onDenied { deniedPermissions ->
                handleDeniedPermissions(deniedPermissions)
            }
            .start()
    }

    fun bindCameraLifecycle(permissions: List<String>) {
        // Ties opening and closing the camera to this fragment's lifecycle; nothing happens when
        // the view is absent.
        view?.findViewById<CameraView>(ViewIds.view_camera)?.setLifecycleOwner(this)
    }

    fun handleDeniedPermissions(deniedPermissions: List<String>) {
        // The dialog appears only after a permanent denial; an ordinary denial shows nothing.
        if (AndPermission.hasAlwaysDeniedPermission(context, Manifest.permission.CAMERA)) {
            PermissionDialogs.showPermissionDialog(
                activity!!, deniedPermissions, null, permissionRequestCode
            )
        }
    }

    /**
     * Three outcomes: bright fades a visible tip out, dark fades it in, and a level that is
     * neither leaves it unchanged.
     */
    fun updateLightTipAnimation() {
        if (!lightSensor.isBright) {
            if (!lightSensor.isDark) {
                return
            }
            // Dark branch: a running fade-out is cancelled so it does not compete with the
            // fade-in.
            exitAnimator?.run {
                if (isRunning) {
                    cancel()
                }
                // A hidden tip is set to alpha 0 first, so the fade starts from transparent rather
                // than from a leftover alpha.
                if (view?.findViewById<ConstraintLayout>(ViewIds.light_tip_layout)?.visibility != View.VISIBLE) {
                    view?.findViewById<ConstraintLayout>(ViewIds.light_tip_layout)?.alpha = 0f
                }
                view?.findViewById<ConstraintLayout>(ViewIds.light_tip_layout)?.visibility = View.VISIBLE
                enterAnimator?.start()
            }
        } else {
            // Bright branch: a running fade-in is cancelled, and the fade-out starts only if the
            // tip is visible.
            enterAnimator?.run {
                if (isRunning) {
                    cancel()
                }
                if (view?.findViewById<ConstraintLayout>(ViewIds.light_tip_layout)?.visibility == View.VISIBLE) {
                    view?.findViewById<ConstraintLayout>(ViewIds.light_tip_layout)?.visibility = View.VISIBLE
                    exitAnimator?.start()
                }
            }
        }
    }

    fun showPicturePreview(pictureResult: PictureResult) {
        view!!.findViewById<ImageView>(ViewIds.camera_iv_preview).visibility = View.VISIBLE
        // Non-snapshot pictures from a camera other than the back one get the extra transformation
        if (!pictureResult.isSnapshot && pictureResult.facing != Facing.BACK) {
            // Loads the raw pictureResult bytes; the mirror transformation runs before CenterCrop,
            // and only in this branch.
            Glide.with(view?.findViewById<View>(ViewIds.camera_iv_preview)!!)
                .load(pictureResult.data)
                .transform(MirrorTransformation(0), CenterCrop())
                .into(view?.findViewById<ImageView>(ViewIds.camera_iv_preview)!!)
        } else {
            Glide.with(view?.findViewById<View>(ViewIds.camera_iv_preview)!!)
                .load(pictureResult.data)
                .transform(CenterCrop())
                .into(view?.findViewById<ImageView>(ViewIds.camera_iv_preview)!!)
        }
    }

    /**
     * The isDark argument is not used; while a message is pending, further changes within its
     * one-second delay add nothing.
     */
    override fun onLightLevelChanged(isDark: Boolean) {
        if (!handler.hasMessages(WHAT_LIGHT_TIP)) {
            handler.sendEmptyMessageDelayed(WHAT_LIGHT_TIP, 1000)
        }
    }
}
