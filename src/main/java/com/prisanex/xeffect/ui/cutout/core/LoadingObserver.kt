/*
 * A single observer class serves two Boolean streams of the cutout screen, chosen by type: 0 for
 * unlock success and 1 for loading state. Any other type throws when a value arrives.
 */
package com.prisanex.xeffect.ui.cutout.core

import android.view.View
import android.view.ViewStub

import androidx.lifecycle.Observer

import com.prisanex.xeffect.R
import com.prisanex.xeffect.utils.EffectTaskControl

/**
 * 解锁成功后刷新界面，以及loading动画的显示与隐藏
 */
class LoadingObserver<T>(private val type: Int, private val fragment: CutoutResultFragment) :
    Observer<T> {
    override fun onChanged(it: T) {
        when (type) {
            0 -> {
                (it as Boolean).takeIf { it }?.also {
                    fragment.adapter.notifyDataSetChanged()
                    fragment.hideMask()
                    EffectTaskControl(fragment.activity).start()
                }
            }
            1 -> if (it as Boolean) {
                // The loading view is inflated from its ViewStub on the first true value and
                // reused afterwards.
                if (fragment.loadingView == null) {
                    fragment.loadingView = fragment.view!!.findViewById<ViewStub>(R.id.loading_view_stub)
                        .inflate()
                }
                fragment.loadingView?.visibility = View.VISIBLE
            } else {
                fragment.loadingView?.visibility = View.GONE
            }
            else -> throw IllegalStateException()
        }
    }
}
