/*
 * Reads an image URI from the intent and places an EffectChooseFragment, given that URI in its
 * arguments, into content_frame. start() builds the matching intent.
 */
package com.prisanex.xeffect.ui.effect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.effect.syrovio.ui.EffectChooseFragment
import com.nordelor.base.base.BaseSupportActivity
import com.prisanex.xeffect.R
import core.lib.base.util.ActivityUtils
class EffectChooseActivity : BaseSupportActivity() {

    lateinit var imgUri: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtils.setupWindow(this)
        setContentView(R.layout.activity_effect_choose)
        // A missing extra becomes an empty string, so the lateinit property is always set before
        // the fragment is built.
        imgUri = intent?.getStringExtra(KEY_IMG_URL) ?: ""
        val effectChooseFragment = EffectChooseFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_IMG_URL, imgUri)
            }
        }
        // This runs on every onCreate, including recreation, so each time a new fragment replaces
        // whatever content_frame holds.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, effectChooseFragment)
            .commit()
    }

    companion object {

        private const val KEY_IMG_URL = "key_img_url"

        @JvmStatic
        fun start(context: Context, imgUri: String) {
            val starter = Intent(context, EffectChooseActivity::class.java)
                .putExtra(KEY_IMG_URL, imgUri)
            // Starting an activity from a non-Activity context, such as the application context,
            // requires the new-task flag.
            if (context !is Activity) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(starter)
        }
    }
}
