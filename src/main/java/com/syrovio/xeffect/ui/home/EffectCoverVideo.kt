/*
 * Adds a full-size, centre-cropped image view on top of the inherited view and forwards taps on
 * the whole view to a no-argument listener.
 */
package com.syrovio.xeffect.ui.home

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView

/**
 * The looping cover video of a list header: a player view with a cover image above it, shown until
 * the video plays. A tap on the video goes to the click listener.
 */
class EffectCoverVideo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    d.x.a.r.c.b(context, attrs) {

    /** The cover image last loaded into coverView. */
    var coverUri: Uri? = null

    val coverView: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    init {
        // Added last, so in the default drawing order it covers the children added before it.
        addView(coverView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Replaces any earlier click listener on this view; the callback receives no view argument.
     */
    fun setOnVideoCLickListener(listener: () -> Unit) {
        setOnClickListener { listener() }
    }
}
