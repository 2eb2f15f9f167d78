/*
 * Forwards String LiveData values to FilterResultFragment by type code. Type 0 passes a nullable
 * URL to the result view's loadMaskImage, and type 1 shows the string as a message.
 */
package com.prisanex.xeffect.ui.effect.result.filter

import androidx.lifecycle.Observer
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.effect.result.EffectResultView

class StringObserver(private val type: Int, private val target: Any) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        when (type) {
            0 -> {
                t as String?
                ((target as FilterResultFragment)
                    .findCachedView(R.id.filter_result_view) as EffectResultView)
                    .loadMaskImage(t)
            }
            1 -> {
                // A null message fails this cast.
                t as String
                (target as FilterResultFragment).showMessage(t)
            }
        }
    }

}
