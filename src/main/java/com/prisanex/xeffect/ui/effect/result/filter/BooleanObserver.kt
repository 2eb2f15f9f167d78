/*
 * Reacts to Boolean LiveData changes on the filter result screen, choosing the action by the type
 * code given at construction. The target must be a FilterResultFragment and the value a non-null
 * Boolean, or the casts throw.
 */
package com.prisanex.xeffect.ui.effect.result.filter

import androidx.lifecycle.Observer
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ui.effect.result.EffectResultView
import com.prisanex.xeffect.utils.EffectTaskControl

class BooleanObserver(private val type: Int, private val target: Any) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (type) {
            // Unlock event: only true has an effect. It refreshes the filter list, restores the
            // save state and claims the unlock reward for the hosting activity.
            0 -> {
                t as Boolean
                if (t) {
                    (target as FilterResultFragment).filterAdapter.notifyDataSetChanged()

                    target.resetSaveState()
                    (EffectTaskControl(target.activity))
                        .obtainUnlockEffectReward()
                }
            }
            // Loading flag: true shows the result view's loading state and false hides it.
            1 -> {
                t as Boolean
                if (t) {
                    ((target as FilterResultFragment)
                        .findCachedView(R.id.filter_result_view) as EffectResultView)
                        .showLoading()
                } else {
                    ((target as FilterResultFragment)
                        .findCachedView(R.id.filter_result_view) as EffectResultView)
                        .hideLoading()
                }
            }
        }
    }
}
