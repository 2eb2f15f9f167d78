/*
 * Result screen that inherits all fragment setup and switching from BaseResultActivity. Its start
 * helper puts the three extras that onCreate reads.
 */
package com.prisanex.xeffect.ui.result

import android.content.Context
import android.content.Intent
import modules.app.effect.page.result.CutoutResultContract

class CutoutResultActivity : BaseResultActivity(), CutoutResultContract {

    companion object {
        /** Opens the result screen on [actionType] with the extras BaseResultActivity reads. */
        @JvmStatic
        fun start(context: Context, actionType: Int, imgUrl: String?, selectedId: Int) {
            // A null imgUrl is passed through, which sends the base class down its cutout-only
            // branch.
            context.startActivity(Intent(context, CutoutResultActivity::class.java).apply {
                putExtra("key_action_type", actionType)
                putExtra("key_img_url", imgUrl)
                putExtra("key_selected_id", selectedId)
            })
        }
    }
}
