/*
 * A result panel that shows the main image with rounded corners, a blurred mask overlay over it,
 * and a compare button that reports press and release. The loading view is inflated lazily from a
 * ViewStub. loadMainImage attaches ResultSizeListener, which resizes the loading view to the area
 * the bitmap fills once fitted in the image view, so the spinner covers exactly the picture.
 * showLoading and hideLoading keep the loading flag in step with the loading view. loadMaskImage
 * ends the loading state and reveals the mask. Callers register callbacks either by assigning the
 * nullable lambda properties or through the JvmName-renamed setters.
 */
package com.prisanex.xeffect.ui.effect.result

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.prisanex.xeffect.R
import com.base.util.ui.DensityUtil
import app.common.ui.image.transform.BlurTransformation
import kotlinx.android.synthetic.main.effect_result_view.view.*
import kotlin.math.min

class EffectResultView : ConstraintLayout {
    var compareTouchListener:((isPress:Boolean) -> Unit)? = null
    var errorClickListener:(() -> Unit)? =null
    /**
     * Without JvmName these setters would have the same JVM signature as the properties' generated
     * setters and would not compile.
     */
    @JvmName("onCompareTouch") fun setCompareTouchListener(l: (isPress: Boolean) -> Unit) { compareTouchListener = l }
    @JvmName("onErrorClick") fun setErrorClickListener(l: () -> Unit) { errorClickListener = l }

    var titleView:TextView? = null
    /** The error layout, inflated from effect_result_error_view_stub on the first error, and its text. */
    var errorView: View? = null
    var errorText: TextView? = null
    /**
     * True from showLoading until hideLoading. The private setter means only this class changes
     * it.
     */
    var loading= false
        private set
    /**
     * Null until the stub is first inflated, either by showLoading or by ResultSizeListener. A
     * ViewStub can be inflated only once, so the inflated view is kept here and reused.
     */
    private var loadingView:View? = null
    private var placeholderView:View? = null
    /**
     * One listener instance is shared by every loadMainImage call.
     */
    private val resultSizeListener = ResultSizeListener(this)

    constructor(context: Context) : super(context) {
        inflateView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateView(context)
    }


    private fun inflateView(context: Context) {
        LayoutInflater.from(context).inflate(
            R.layout.effect_result_view, this, true
        )

        // Only DOWN, UP and CANCEL are reported. Consuming DOWN keeps the gesture coming so UP arrives.
        // ACTION_CANCEL is reported as a release, the same as ACTION_UP.
        effect_result_compare.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    compareTouchListener?.invoke(true)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    compareTouchListener?.invoke(false)
                }

                else -> return@setOnTouchListener false
            }
            // DOWN, UP and CANCEL are consumed; every other action returns false.
            return@setOnTouchListener true
        }
    }

    fun loadMainImage(url:String?){
        // Glide receives the url as given, including null. The 10dp corner radius is converted to
        // pixels for the current screen density.
        Glide.with(this)
            .asBitmap()
            .load(url)
            .transform(RoundedCorners(DensityUtil.dpToPx(context, 10f)))
            .listener(resultSizeListener)
            .into(effect_result_iv_img)
    }

    fun showLoading(){
        loading = true
        if (loadingView == null){
            // After inflate the stub is replaced in the hierarchy, so later calls must go through
            // loadingView and never the stub again.
            loadingView = effect_result_loading_view_stub.inflate()
        }
        loadingView!!.visibility = View.VISIBLE
    }

    fun hideLoading(){
        loading = false
        // INVISIBLE keeps the size that ResultSizeListener set. If the view was never inflated,
        // this does nothing.
        loadingView?.visibility = View.INVISIBLE
    }


    fun loadMaskImage(url:String?){
        // Hiding the loader first means the mask replaces the spinner instead of appearing under
        // it.
        hideLoading()
        effect_result_fl_mask?.visibility = View.VISIBLE
        // The transforms run in order: the image is blurred with radius 50, then its corners are
        // rounded, so the blur does not soften the corner edges.
        Glide.with(this)
            .`as`(Drawable::class.java)
            .load(url)
            .transform(BlurTransformation(50),
                RoundedCorners(DensityUtil.dpToPx(context, 10f)))
            .into(effect_result_iv_mask)

    }

    fun hideMask(){
        effect_result_fl_mask?.visibility= View.GONE
    }



    // Sizes the loading view to the bitmap's bounds once fitted into the result image view.
    companion object {
        /** A tap on the error layout hides it and asks errorClickListener to retry. */
        @JvmStatic
        fun onErrorClick(resultView: EffectResultView, view: View) {
            // errorView is null until the error stub is inflated, so before the first error this
            // only calls the listener.
            resultView.errorView?.visibility = View.GONE
            resultView.errorClickListener?.invoke()
        }
    }

    class ResultSizeListener(private val resultView: EffectResultView) : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // A null bitmap gives -1 for both sides, which falls into the equal-sides branch.
            val width = resource?.width ?: -1
            val height = resource?.height?:-1
            // The bitmap's longer side is scaled to the matching view side. For example, a
            // 1000x500 bitmap in an 800x600 view gives a ratio of 1.25 and a size of 800x400. A
            // 500x1000 bitmap gives 1000/600, about 1.667, and a size of 300x600. A 500x500 bitmap
            // uses min(800,600)=600 and becomes 600x600.
            val originRatio = if (width>height){
                width / resultView.effect_result_iv_img.width.toFloat()
            }else if (width < height){
                height / resultView.effect_result_iv_img.height.toFloat()
            }else{
                width / min(resultView.effect_result_iv_img.width,resultView.effect_result_iv_img.height).toFloat()
            }

            // Dividing both sides by the same ratio keeps the bitmap's aspect ratio.
            val w = (width/originRatio).toInt()
            val h = (height/originRatio).toInt()

            // This can run before showLoading, so the stub is inflated here to have a view to
            // size.
            if (resultView.loadingView == null){
                resultView.loadingView = resultView.effect_result_loading_view_stub.inflate()
            }
            resultView.loadingView?.apply {
                val params = layoutParams
                // Assigning layoutParams requests a new layout, so it is skipped when the size is
                // unchanged.
                if (params.width != w || params.height != h){
                    params.width = w
                    params.height = h
                    layoutParams = params
                }
            }
            // Returning false lets Glide still put the bitmap into effect_result_iv_img.
            return false
        }
    }

}
