/*
 * Every coin dialog is built from one shell layout: init inflates the subclass layout into
 * dialog_content and passes the root to initView and then to initViews, all during construction.
 * show restarts the close button's countdown each time and plays the animation set by
 * showWithAnim. The ad container keeps the state the shell gives it until showAdLayout makes it
 * visible. Several getters are just other names for the same views.
 */
package com.nordelor.common.app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.nordelor.jz.skeleton.ui.widget.CountingDisplayButton
import com.prisanex.xeffect.R

/**
 * A coin dialog: the subclass's layout (layoutId or getLayoutId) in a shell with an ad container
 * and a counting close button, which counts down from each show before it closes. initView (and
 * initViews) bind the layout when the dialog is made.
 */
abstract class DialogBase(private val host: Context) : Dialog(host, R.style.BaseDialog) {
    /**
     * 0 means no animation. It is set by showWithAnim and read on every show.
     */
    private var showAnim = 0

    init {
        setContentView(R.layout.quaverix_dialog_base)
        // Inflated with dialog_content as the parent for its layout params but not attached, then
        // added by hand on the next line.
        val root = layoutInflater.inflate(layoutId(), findViewById(R.id.dialog_content), false)
        findViewById<ViewGroup>(R.id.dialog_content).addView(root)
        // These run in the base class's init, before a subclass's own property initializers, so
        // the subclass's fields are not yet set inside them; the same holds for layoutId.
        initView(root)
        initViews(root)
    }

    /**
     * A subclass overrides either name. If it overrides neither, the id is 0, which is not a
     * layout, so inflate throws.
     */
    open fun layoutId(): Int = getLayoutId()

    open fun getLayoutId(): Int = 0

    open fun initView(view: View) {}

    open fun initViews(view: View) {}

    fun adContainer(): ViewGroup = findViewById(R.id.dialog_ad_container)

    fun getAdContainer(): ViewGroup = adContainer()

    /** How an ad sits in the container: full width, centred. */
    fun adConfig(): ViewGroup.LayoutParams =
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)

    fun closeButton(): CountingDisplayButton = findViewById(R.id.dialog_close)

    fun getDialogLayout(): CountingDisplayButton = closeButton()

    val mainBinding: CountingDisplayButton get() = closeButton()

    /**
     * Null when the dialog was made with a non-Activity context.
     */
    fun getHostActivity(): Activity? = host as? Activity

    fun showAdLayout() {
        adContainer().visibility = View.VISIBLE
    }

    fun showAdContainer() = showAdLayout()

    /** The ad that comes with the reward shows: its container opens. */
    fun onReceiveReward() = showAdLayout()

    /** The content plays [animRes] each time the dialog shows. */
    fun showWithAnim(animRes: Int) {
        showAnim = animRes
    }

    override fun show() {
        super.show()
        // The count restarts on every show, so a dialog shown again makes the user wait out the
        // full count again.
        closeButton().startCounting()
        if (showAnim != 0) findViewById<View>(R.id.dialog_content).startAnimation(AnimationUtils.loadAnimation(context, showAnim))
    }
}
