// Stand-in for the Kuaishou (kwad) short-video content page, since the Kuaishou video service can't
// be had here: its fragment lists a page of plain video items made from its scene (one every
// SUB_EVERY a sub slot, for the host's own items, once sub items are enabled), and tells its load
// listeners when the page starts and ends loading.
package com.kwad.sdk.api

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment

class KsContentPage(val scene: KsScene) {

    interface OnPageLoadListener {
        fun onLoadStart(page: KsContentPage, loadType: Int)
        fun onLoadFinish(page: KsContentPage, count: Int)
    }

    private var addSubEnable = false
    private val listeners = ArrayList<OnPageLoadListener>()

    fun setAddSubEnable(enable: Boolean) {
        addSubEnable = enable
    }

    /** The sub slots of a page: one every SUB_EVERY items once sub items are enabled. */
    val subCountInPage: Int get() = if (addSubEnable) PAGE_SIZE / SUB_EVERY else 0

    fun addPageLoadListener(listener: OnPageLoadListener) {
        listeners.add(listener)
    }

    /** The items of the page: the scene's videos, with "Sub" slots among them. */
    fun items(): List<String> = (1..PAGE_SIZE).map { i ->
        if (addSubEnable && i % SUB_EVERY == 0) "Sub ${i / SUB_EVERY}" else "Video $i of scene ${scene.posId}"
    }

    val fragment: Fragment by lazy { ContentFragment().also { it.page = this } }

    class ContentFragment : Fragment() {
        var page: KsContentPage? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
            val page = page ?: return ScrollView(inflater.context)
            page.listeners.forEach { it.onLoadStart(page, 0) }
            val height = (resources.displayMetrics.density * 160).toInt()
            page.items().forEachIndexed { i, item ->
                list.addView(TextView(inflater.context).apply {
                    text = item
                    gravity = Gravity.CENTER
                    setTextColor(Color.WHITE)
                    setBackgroundColor(if (item.startsWith("Sub")) Color.rgb(0x8D, 0x6E, 0x63) else if (i % 2 == 0) Color.rgb(0x26, 0x32, 0x38) else Color.rgb(0x37, 0x47, 0x4F))
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
            }
            page.listeners.forEach { it.onLoadFinish(page, PAGE_SIZE) }
            return ScrollView(inflater.context).apply { addView(list) }
        }
    }

    companion object {
        const val PAGE_SIZE = 6
        const val SUB_EVERY = 3
    }
}
