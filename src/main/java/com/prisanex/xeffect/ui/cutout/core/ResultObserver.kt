/*
 * A single observer class serves the message stream (type 0, shown through showMessage) and the
 * saved path stream (type 1). Any other type throws on the first value.
 */
package com.prisanex.xeffect.ui.cutout.core

import androidx.lifecycle.Observer

import com.prisanex.xeffect.App
import com.prisanex.xeffect.ui.main.AppExitAdActivity

import kotlinx.android.synthetic.main.fragment_cutout_result.*

/**
 * 弹窗消息；保存完成后清空贴纸、加载结果图并打开退出广告页
 */
class ResultObserver<T>(private val type: Int, private val fragment: CutoutResultFragment) :
    Observer<T> {
    override fun onChanged(it: T) {
        when (type) {
            0 -> {
                fragment.showMessage(it as String)
            }

            1 -> {
                (it as String?).also { uri ->
                    fragment.cutout_result_sticker_view.also { stickerView ->
                        stickerView.stickers.clear()
                        stickerView.invalidate()
                        stickerView.onStickersChanged?.invoke(stickerView.stickers)
                    }.let { _ ->
                        fragment.loadStickerImage(uri)
                        AppExitAdActivity.start(App.getAppContext(), 5, fragment.mViewModel.savedPath.value)
                    }
                }
            }

            else -> throw IllegalStateException()
        }
    }
}
