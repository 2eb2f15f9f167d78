/*
 * Full-screen host that shows CutoutFragment with entrance 1, immersive and with the screen kept
 * on; the start helper is the entry point and packs an image URL extra.
 */
package com.prisanex.xeffect.ui.cutout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.nordelor.base.base.BaseSupportActivity
import com.prisanex.xeffect.R
import app.cutout.CutoutFragment
import shared.app.main.common.window.ImmersiveHost
import core.lib.base.util.ActivityUtils
class CutoutActivity : BaseSupportActivity(), ImmersiveHost {

    companion object Launcher {
        fun start(context: Context, imgUrl: String?) {
            val intent = Intent(context, CutoutActivity::class.java).apply {
                putExtra("key_img_url", imgUrl)
            }
            // Starting an activity from a non-activity context, such as the application, needs
            // NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cutout)

        loadFragment(R.id.fl_container, CutoutFragment().apply {
            val bundle = Bundle()
            // Entrance 1 is handed to the fragment through its arguments bundle under
            // key_entrance.
            bundle.putInt("key_entrance", 1)
            this.arguments = bundle
        })

        ActivityUtils.setImmersive(this)
        ActivityUtils.keepScreenOn(this)
    }
}
