/*
 * A back button's click listener that finishes the given activity.
 */
package core.app.main.ui.mine.creation

import android.app.Activity
import android.view.View

class CreationBackClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) = activity.finish()
}
