// Stands for the GSY video player's GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): a player view
// that shows the layout its subclass names. Like its base stand-in it decodes nothing; it keeps the play
// state, and its control hooks (shrunk names) are the ones a subclass overrides.
package com.shuyu.gsyvideoplayer.video.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

abstract class GSYVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    d.x.a.r.c.b(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(getLayoutId(), this)
    }

    abstract fun getLayoutId(): Int

    /** startPlayLogic of the player's own start button. */
    fun l() = startPlayLogic()

    open fun v() {}
    open fun y() {}
    open fun K() {}
    open fun z() {}
    open fun x() {}
    open fun F() {}
    open fun a(value: Float, code: Int) {}
    open fun a(value: Float) {}
    open fun G() {}
    open fun E() {}
    open fun B() {}
    open fun J() {}
    open fun a(value: Float, text: String?, code: Int, text1: String?, code1: Int) {}
    open fun D() {}
    open fun A() {}
    open fun w() {}

    /** setProgressAndTime: the playing progress, as the decoder reports it. */
    open fun a(progress: Int, secProgress: Int, currentPosition: Int, duration: Int, unknowInt: Boolean) {}

    /** onAutoCompletion: the video played to its end. */
    open fun a() {}
}
