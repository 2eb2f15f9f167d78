/*
 * Builds the effect-switch dialog in code: a white vertical list of centred text rows, one per
 * effect, each reporting its effect type number through onItemSelected. A tap does not dismiss the
 * dialog here.
 */
package modules.app.effect.feature.result.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.prisanex.xeffect.R

/**
 * Lists the effects a result screen can switch to; a tap hands the effect type to onItemSelected
 * (0 aging, 1 filter, 2 cartoon, 3 hair color, 4 cutout, 6 young).
 */
class SwitchDialog(activity: Activity) : Dialog(activity, R.style.MoneyDialog) {

    /**
     * Null until the caller sets it; taps before then do nothing.
     */
    var onItemSelected: ((Int) -> Unit)? = null

    init {
        val list = LinearLayout(activity)
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(0xFFFFFFFF.toInt())
        // 16 dp in pixels: at density 3 this gives 48 px on each side.
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        // Rows appear in this order (young first, cartoon last), not by type number; type 5 has no
        // row.
        for ((type, label) in listOf(
            6 to R.string.effect_young,
            0 to R.string.effect_aging,
            1 to R.string.effect_filter,
            3 to R.string.effect_hair_color,
            4 to R.string.effect_cutout,
            2 to R.string.effect_cartoon
        )) {
            val item = TextView(activity)
            item.setText(label)
            item.gravity = Gravity.CENTER
            item.setTextColor(0xFF222222.toInt())
            item.setPadding(padding, padding, padding, padding)
            item.setOnClickListener { onItemSelected?.invoke(type) }
            list.addView(item)
        }
        setContentView(list)
    }
}
