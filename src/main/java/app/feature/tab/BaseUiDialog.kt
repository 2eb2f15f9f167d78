/*
 * Base for dialogs that share one frame layout. The constructor picks the frame layout by
 * EffectTypes.isAltFlavor and binds the content stub, icon, decoration, ad container and close
 * button. It then inflates the subclass's layout into the stub and passes the root view to
 * onContentInflated. Both abstract methods are called from this superclass's init block, so they
 * run before the subclass's own property initializers.
 */
package app.feature.tab

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView

import com.nordelor.jz.skeleton.ui.widget.CountingDisplayButton
import com.prisanex.xeffect.R

import app.ads.EffectTypes

abstract class BaseUiDialog(context: Context) : Dialog(context, R.style.BaseDialog) {
    @JvmField
    var contentStub: ViewStub
    @JvmField
    var iconView: ImageView
    @JvmField
    var decoView: ImageView
    @JvmField
    var adContainer: FrameLayout
    @JvmField
    var closeButton: CountingDisplayButton


    abstract fun getContentLayoutId(): Int

    /**
     * Gives full width and wrapped height, centred, for a view placed in a FrameLayout parent.
     */
    fun createLayoutParams(): ViewGroup.LayoutParams {
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER
        return lp
    }

    fun getAdContainer(): ViewGroup {
        return adContainer
    }

    fun getCloseButton(): CountingDisplayButton {
        return closeButton
    }

    fun showAdContainer() {
        adContainer.visibility = View.VISIBLE
    }

    abstract fun onContentInflated(contentView: View)

    init {
        if (EffectTypes.isAltFlavor) {
            setContentView(R.layout.syrovio_base_ui_dialog)
        } else {
            setContentView(R.layout.xeffect_base_ui_dialog)
        }
        contentStub = findViewById(R.id.dialog_content_stub)
        iconView = findViewById(R.id.dialog_icon)
        decoView = findViewById(R.id.dialog_deco1)
        adContainer = findViewById(R.id.dialog_ad_container)
        closeButton = findViewById(R.id.dialog_close)
        // The layout must be set before inflate(); a ViewStub without a valid layout resource
        // throws when inflated.
        contentStub.layoutResource = getContentLayoutId()
        contentStub.inflate()
        // The callback gets the frame's dialog_root_view, not only the view inflated from the
        // stub.
        onContentInflated(findViewById(R.id.dialog_root_view))
    }
}
