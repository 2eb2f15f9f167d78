package base.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.prisanex.xeffect.R

/**
 * A dialog whose content is the layout getLayoutId(); it is inflated when the dialog is made, and
 * initView(root) then binds it, so views can be looked up before show().
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.BaseDialog) {

    init {
        val root = layoutInflater.inflate(getLayoutId(), null)
        setContentView(root)
        initView(root)
    }

    abstract fun getLayoutId(): Int

    open fun initView(dialogRootView: View) {}
}
