/*
 * Extends AdController with optional automatic loading, a fixed ad width and a width-aware bind.
 * Construction and reset each request an ad when autoLoad is set; reset releases the current ad
 * first. bindAd sizes the layout params before handing off to showAd.
 */
package app.core.xeffect.ui.ad

import adkit.core.AdController
import adsdk.core.callback.AdCallback
import android.content.Context
import android.view.ViewGroup

/**
 * A native ad position that the app binds into its own containers. With [autoLoad] it requests an
 * ad as soon as it is made, and again whenever it is reset.
 */
class AdLoader @JvmOverloads constructor(
    context: Context,
    configId: Int,
    moduleId: Int,
    tag: String = "AdLoader",
    private val autoLoad: Boolean = false,
    /** The A/B share (percent) of the close control that hosts of this ad use; null keeps theirs. */
    val isAdPopupCtrlOpen: (() -> Int)? = null
) : AdController(context, configId, moduleId, tag) {

    /**
     * Same as the primary constructor with the last two parameters swapped, for callers that pass
     * the share lambda before autoLoad.
     */
    constructor(context: Context, configId: Int, moduleId: Int, tag: String, isAdPopupCtrlOpen: () -> Int, autoLoad: Boolean) :
        this(context, configId, moduleId, tag, autoLoad, isAdPopupCtrlOpen)

    /** The width (dp) the ad is laid out at; 0 keeps the container's layout. */
    private var adWidthDp = 0f

    init {
        if (autoLoad) loadAd()
    }

    fun setAdWidth(widthDp: Float) {
        adWidthDp = widthDp
    }

    /** Adds [listener] and requests an ad. */
    fun load(listener: AdCallback?) {
        addAdListener(listener)
        loadAd()
    }

    /** Drops the current ad; with autoLoad a fresh one is requested. */
    fun reset() {
        release()
        if (autoLoad) loadAd()
    }

    /** Puts the loaded ad into [container] laid out by [params]; false when there is none to show. */
    fun bindAd(container: ViewGroup, params: ViewGroup.LayoutParams?): Boolean {
        if (params != null && adWidthDp > 0f) {
            // Converts by density and truncates, so 300 dp at density 2.75 gives 825 px; the
            // caller's params object itself is changed.
            params.width = (adWidthDp * container.resources.displayMetrics.density).toInt()
        }
        return showAd(container, params)
    }
}
