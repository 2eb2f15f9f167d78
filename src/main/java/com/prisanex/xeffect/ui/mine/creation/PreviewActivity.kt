/*
 * Shows one image passed in the intent, and when opened with entrance 1, a button that toggles its
 * selection. Tapping that button returns RESULT_OK with the caller's key_preview_index and the
 * updated item, then finishes. The back button finishes without setting a result here.
 */
package com.prisanex.xeffect.ui.mine.creation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.prisanex.xeffect.R
import app.feature.event.model.ImageItem
import core.lib.base.util.ActivityUtils
import core.sdk.common.util.ToastUtil
class PreviewActivity : AppCompatActivity() {

    private var entrance = 0
    private var imageItem: ImageItem? = null
    /**
     * Defaults to true when the extra is absent; false blocks only new selections, never
     * deselection.
     */
    private var selectable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)

        ActivityUtils.transparentStatusBar(this)
        ActivityUtils.statusBarLightMode(this)
        ActivityUtils.fitStatusBarForViews(this, findViewById<RelativeLayout>(R.id.preview_plugin_title_bar))

        findViewById<PreviewView>(R.id.preview_item_view).setLifecycleOwner(this)

        entrance = intent.getIntExtra("key_preview_entrance", 0)
        imageItem = intent.getParcelableExtra("key_preview_image_item")
        selectable = intent.getBooleanExtra("key_selectable", true)
        // When an item is present, its uri must be non-null, and the button starts in the item's
        // stored selection state.
        if (imageItem != null) {
            findViewById<PreviewView>(R.id.preview_item_view).setData(imageItem!!.uri!!)
            findViewById<TextView>(R.id.preview_tv_select).isSelected = imageItem!!.isSelected
        }

        // Any other entrance value leaves the button at the layout's own visibility.
        if (entrance == 1) {
            findViewById<TextView>(R.id.preview_tv_select).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.title_bar_tv_back).setOnClickListener(
            PreviewActivity.ClickListener(
                0,
                this
            )
        )
        findViewById<TextView>(R.id.preview_tv_select).setOnClickListener(
            PreviewActivity.ClickListener(
                1,
                this
            )
        )
    }

    /**
     * index picks the action: 0 closes the screen and 1 toggles the selection.
     */
    private class ClickListener(private val index: Int,
                                private val activity: PreviewActivity
    ) :
        View.OnClickListener {
        override fun onClick(v: View) {
            when (index) {
                0 -> {
                    activity.finish()
                }
                1 -> {
                    // Deselecting is always allowed; selecting only while the limit is not reached
                    if (activity.selectable || v.isSelected) {
                        v.isSelected = !v.isSelected
                        if (activity.imageItem != null) {
                            activity.imageItem!!.isSelected = v.isSelected
                        }
                        // Opened with index 4 and the item selected, a tap deselects it and
                        // returns index 4 with isSelected false; a missing index comes back as -1.
                        with(Intent()) {
                            putExtra("key_preview_index", activity.intent.getIntExtra("key_preview_index", -1))
                            putExtra("key_preview_image_item", activity.imageItem)
                            activity.setResult(Activity.RESULT_OK, this)
                        }
                        activity.finish()
                    } else {
                        ToastUtil.show(R.string.image_selector_over_max_selected,0)
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }
}
