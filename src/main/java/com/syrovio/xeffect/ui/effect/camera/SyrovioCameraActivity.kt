/*
 * Wires the preview fragment to the next step through the shared CameraViewModel. onCreate stores
 * the action type in it and observes isPictureSaved; a true value runs onPictureSaved, which
 * builds a file Uri from the view model's crop path and picks the destination. The view model
 * comes from the application factory on App's instance, so App's onCreate must have run. start
 * never sets the result flag, so its callers always take the effect route.
 */
package com.syrovio.xeffect.ui.effect.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.camera.preview.CameraViewModel
import app.camera.preview.LightTipFragment
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.effect.EffectChooseActivity
import com.prisanex.xeffect.ui.result.EffectResultActivity
import com.syrovio.xeffect.App
import core.lib.base.util.ActivityUtils
import java.io.File

/**
 * Camera screen. Hosts the preview fragment, which shares this activity's CameraViewModel. Once a
 * picture is saved, a caller that asked for a result gets it back (result code 1, the picture's
 * file Uri under "key_img_url"); otherwise the picture goes on to the effect of "key_action_type"
 * (-1: the effect chooser). Either way the camera closes.
 */
class SyrovioCameraActivity : AppCompatActivity() {

    private lateinit var viewModel: CameraViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtils.setupWindow(this)
        setContentView(R.layout.activity_camera)
        // A missing action type reads as -1, the effect chooser route.
        val actionType = intent.getIntExtra(KEY_ACTION_TYPE, -1)
        // Scoped to this activity, so the preview fragment shares this instance only when it asks
        // with the activity as owner.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(App.getInstance2()))
            .get(CameraViewModel::class.java)
        viewModel.entranceIndex = actionType
        // Tied to this activity's lifecycle, so the callback runs only while it is started; a
        // false value does nothing.
        viewModel.isPictureSaved.observe(this) { saved ->
            if (saved) {
                onPictureSaved(actionType)
            }
        }
        // On recreation the fragment manager restores LightTipFragment, so it is added only the
        // first time.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, LightTipFragment())
                .commit()
        }
    }

    private fun onPictureSaved(actionType: Int) {
        // cropPicPath must be set by the time isPictureSaved turns true; Uri.fromFile gives a file
        // uri for it.
        val imgUrl = Uri.fromFile(File(viewModel.cropPicPath)).toString()
        if (intent.getBooleanExtra(KEY_IS_START_FOR_RESULT, false)) {
            // Callers that set key_is_start_for_result get the picture back and skip both effect
            // routes.
            setResult(RESULT_FIRST_USER, Intent().putExtra(KEY_IMG_URL, imgUrl))
        } else if (actionType == -1) {
            EffectChooseActivity.start(this, imgUrl)
        } else {
            EffectResultActivity.launch(this, actionType, imgUrl)
        }
        // finish runs on every route, so the camera doesn't stay under the next screen.
        finish()
    }

    companion object {
        /**
         * start never sets key_is_start_for_result, so a caller wanting the result must put that
         * extra itself.
         */
        private const val KEY_ACTION_TYPE = "key_action_type"
        private const val KEY_IS_START_FOR_RESULT = "key_is_start_for_result"
        private const val KEY_IMG_URL = "key_img_url"

        /** Opens the camera for the effect [actionType]; a context that is not an Activity starts a new task. */
        @JvmStatic
        fun start(context: Context, actionType: Int) {
            val intent = Intent(context, SyrovioCameraActivity::class.java)
                .putExtra(KEY_ACTION_TYPE, actionType)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
