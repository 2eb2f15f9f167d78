/*
 * Inflates getLayoutId() with the BaseDialog style and calls initView, bindViews and
 * onViewCreated, in that order, from init. The counting button and ad container are looked up by
 * id on each access, and adConfig builds new LayoutParams on each read.
 */
package base.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.nordelor.jz.skeleton.ui.widget.CountingDisplayButton
import com.prisanex.xeffect.R

/**
 * A dialog whose content is the layout getLayoutId(); it is inflated when the dialog is made, and
 * initView(root) then binds it, so views can be looked up before show().
 */
abstract class BaseDialog(context: Context?) : Dialog(context!!, R.style.BaseDialog) {

    /**
     * This block runs before any subclass constructor or property initializer, so overrides of
     * getLayoutId and the three hooks must not rely on the subclass's own fields, which are still
     * unset. A null context fails at context!!.
     */
    init {
        val root = layoutInflater.inflate(getLayoutId(), null)
        setContentView(root)
        initView(root)
        bindViews(root)
        onViewCreated(root)
    }

    abstract fun getLayoutId(): Int

    /** The layout's counting close button (id dialog_close). */
    val countingButton: CountingDisplayButton get() = findViewById(R.id.dialog_close)

    /** The layout's ad container (id dialog_ad_container), hidden until an ad is bound. */
    val adContainer: ViewGroup get() = findViewById(R.id.dialog_ad_container)

    /** How a bound ad sits in [adContainer]: full width, centred. */
    val adConfig: ViewGroup.LayoutParams
        get() = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
        )

    fun showAdContainer() {
        adContainer.visibility = View.VISIBLE
    }

    open fun initView(dialogRootView: View) {}

    /** Binds the views' listeners, after initView (the withdraw dialogs' name for it). */
    open fun bindViews(view: View) {}

    open fun onViewCreated(view: View) {}
}
