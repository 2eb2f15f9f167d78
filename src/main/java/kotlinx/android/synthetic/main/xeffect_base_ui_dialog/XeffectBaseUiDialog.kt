/*
 * Finds the dialog's icon and decoration images on each read; call these only after the dialog's
 * content view is set.
 */
package kotlinx.android.synthetic.main.xeffect_base_ui_dialog

import android.app.Dialog
import android.widget.ImageView
import com.prisanex.xeffect.R

val Dialog.dialog_icon: ImageView get() = findViewById(R.id.dialog_icon)
val Dialog.dialog_deco1: ImageView get() = findViewById(R.id.dialog_deco1)
