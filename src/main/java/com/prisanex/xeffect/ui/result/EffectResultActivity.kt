/*
 * Result screen that reuses BaseResultActivity unchanged; its launch helper puts the type and
 * image extras but no selected id, so selectedId stays 1.
 */
package com.prisanex.xeffect.ui.result

import android.content.Context
import android.content.Intent
import modules.app.effect.page.result.EffectResultContract

class EffectResultActivity : BaseResultActivity(), EffectResultContract {

    companion object {
        @JvmStatic
        fun launch(context: Context, actionType: Int, imgUrl: String?) {
            val intent = Intent(context, EffectResultActivity::class.java)
            intent.putExtra("key_action_type", actionType)
            // only the cutout type (4) may start without an image
            if(actionType != 4 && imgUrl == null) return
            // Reached only when an image is present or the type is 4; with type 4 and no image,
            // the extra is null.
            intent.putExtra("key_img_url", imgUrl)
            context.startActivity(intent)
        }
    }
}
