/*
 * A GSYVideoPlayer subclass that inflates banner_video_cover and shows a static cover image taken
 * from its BannerItem. The cover is hidden once the five-argument a() override receives a first
 * argument above zero. Callers set data and then call updateCover. autoCompletionListener is an
 * optional hook run from a().
 */
package com.prisanex.xeffect.ui.effect

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.prisanex.xeffect.R
import kotlinx.android.synthetic.main.banner_video_cover.view.*
import app.feature.result.BannerItem

class BannerVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GSYVideoPlayer(context, attrs, defStyleAttr) {

    /**
     * Only updateCover reads this, so assigning it does not refresh the cover by itself.
     */
    var data: BannerItem? = null
    var autoCompletionListener: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.banner_video_cover
    }

    /**
     * This override and the other empty ones below do nothing and do not call super.
     */
    override fun v() {
    }

    override fun y() {
    }

    override fun K() {
    }

    override fun z() {
    }

    override fun x() {
    }

    override fun F() {
    }

    override fun a(value: Float, code: Int) {
    }

    override fun a(value: Float) {
    }

    override fun G() {
    }

    override fun E() {
    }

    override fun B() {
    }

    override fun J() {
    }

    override fun a(value: Float, text: String?, code: Int, text1: String?, code1: Int) {
    }

    override fun D() {
    }

    override fun A() {
    }

    override fun r() {
        l()
    }

    override fun w() {
    }

    /**
     * When data or its coverRes is null, the block is skipped and the cover keeps its current
     * image and visibility.
     */
    fun updateCover() {
        val coverRes = data?.coverRes
        coverRes?.apply {
            video_cover.setImageResource(this.toInt())
            video_cover.visibility = View.VISIBLE
        }
    }

    override fun a(progress: Int, secProgress: Int, currentPosition: Int, duration: Int, unknowInt: Boolean) {
        super.a(progress, secProgress, currentPosition, duration, unknowInt)
        // Hide the cover once playback has progressed
        if (progress > 0) {
            if (video_cover.visibility == View.VISIBLE) {
                video_cover.visibility = View.INVISIBLE
            }
        }
    }


    /**
     * The listener runs after the base a() has returned, and is skipped when it is null.
     */
    override fun a() {
        super.a()
        autoCompletionListener?.invoke()
    }
}
