/*
 * Handles title bar clicks: type 0 goes back and type 1 saves the sticker canvas in the
 * background. Any other type throws on click. Saving reads the fragment's view model and sticker
 * view, so it needs the fragment's view to exist.
 */
package com.prisanex.xeffect.ui.cutout.core

import android.view.View

import kotlinx.android.synthetic.main.fragment_cutout_result.*

import s0.a.u

import shared.effect.core.stat.StatHelper
import shared.effect.core.ui.cutout.result.SaveErrorConsumer
import shared.effect.core.ui.cutout.result.SaveStickerCallable
import shared.effect.core.ui.cutout.result.SaveSuccessConsumer

/**
 * 点击保存 & 返回
 */
class ToolbarClickListener(private val type: Int, private val fragment: CutoutResultFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                fragment.activity?.onBackPressed()
            }
            1 -> {
                val viewModel = fragment.mViewModel
                val stickerView = fragment.cutout_result_sticker_view
                // A save that is still running is disposed, so the view model holds at most one
                // live save handle.
                if (viewModel.saveDisposable?.isDisposed == false) {
                    viewModel.saveDisposable?.dispose()
                }
                // 清除贴纸的选中状态
                stickerView.touchMode = 0
                // Dropping the current sticker and invalidating redraws the canvas without
                // selection decoration before it is captured.
                stickerView.currentSticker?.isFocused = false
                stickerView.currentSticker = null
                stickerView.invalidate()
                // SaveStickerCallable runs on the chained schedulers and reports to
                // SaveSuccessConsumer or SaveErrorConsumer. The returned handle is kept for the
                // next tap.
                viewModel.saveDisposable = u.a(SaveStickerCallable(viewModel, stickerView))
                    .b(s0.a.g0.a.c)
                    .a(s0.a.z.a.a.a())
                    .a(SaveSuccessConsumer(viewModel), SaveErrorConsumer(viewModel))
                // The stat carries the selected entry's type, or null when the list is not loaded
                // or the position is out of range.
                StatHelper.saveClicked(
                    "6",
                    fragment.mViewModel.listData.value?.getOrNull(fragment.mViewModel.selectedPosition)?.type
                )
            }
            else -> throw IllegalStateException()
        }
    }
}
