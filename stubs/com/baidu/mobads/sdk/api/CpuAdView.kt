// Stand-in for Baidu's content-union SDK view (CpuAdView). No content server can be had here, so
// each requestData() makes the next page of stories from the request itself (channel id, page
// number), with one plain ad row a page and a "more" row that asks for the next page. A tapped
// story opens in the view's own web page, as the SDK's landing page does. It calls back as the SDK
// does: content and ad impressions when a page shows, clicks when a row is tapped.
package com.baidu.mobads.sdk.api

import android.content.Context
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

class CpuAdView(
    context: Context,
    val appId: String,
    val channelId: Int,
    private val param: CPUWebAdRequestParam,
    private val listener: CpuAdViewInternalStatusListener,
) : FrameLayout(context) {

    interface CpuAdViewInternalStatusListener {
        fun onAdClick()
        fun onAdImpression(impressionAdNums: String)
        fun onContentClick()
        fun onContentImpression(impressionContentNums: String)
        fun loadDataError(message: String)
    }

    /** The last page asked for; 0 before the first request. */
    var page = 0
        private set

    private val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val listPage = ScrollView(context).apply { addView(list) }
    private val more = row("More", Color.rgb(0x6A, 0x3D, 0xE8), Color.WHITE) { requestData() }

    /** The landing page: a back row over the web view that shows the tapped story. */
    val webView = WebView(context)
    private val landingPage = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        visibility = View.GONE
        addView(row("< Back", Color.LTGRAY, Color.BLACK) { showList() })
        addView(webView, LinearLayout.LayoutParams(-1, -1))
    }

    init {
        addView(listPage, LayoutParams(-1, -1))
        addView(landingPage, LayoutParams(-1, -1))
    }

    /**
     * Each call builds the next page on the device, fixed at ten stories and one ad, and never
     * calls loadDataError or uses appId. Baidu's CpuAdView fetches the channel's content from its
     * servers and reports a failed load through loadDataError.
     */
    fun requestData() {
        page++
        list.removeView(more)
        for (i in 1..PAGE_SIZE) {
            val title = "Channel $channelId · page $page · story $i"
            list.addView(row(title, Color.WHITE, Color.BLACK) {
                listener.onContentClick()
                open(title)
            })
            if (i == AD_ROW) {
                list.addView(row("Ad · channel $channelId", Color.rgb(0xFF, 0xF1, 0xC4), Color.DKGRAY) { listener.onAdClick() })
            }
        }
        list.addView(more)
        listener.onContentImpression(PAGE_SIZE.toString())
        listener.onAdImpression("1")
    }

    private fun open(title: String) {
        val (background, text) = if (param.lpDarkMode) "#111111" to "#EEEEEE" else "#FFFFFF" to "#111111"
        webView.loadDataWithBaseURL(null,
            "<html><body style=\"font-size:${param.lpFontSize.px}px;background:$background;color:$text\">" +
                "<h3>$title</h3><p>Story $title for reader ${param.customUserId}.</p></body></html>",
            "text/html", "utf-8", null)
        listPage.visibility = View.GONE
        landingPage.visibility = View.VISIBLE
    }

    private fun showList() {
        landingPage.visibility = View.GONE
        listPage.visibility = View.VISIBLE
    }

    private fun row(text: String, background: Int, color: Int, onClick: () -> Unit) = TextView(context).apply {
        this.text = text
        setTextColor(color)
        setBackgroundColor(background)
        textSize = 16f
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        setOnClickListener { onClick() }
    }

    fun onResume() = webView.onResume()

    fun onPause() = webView.onPause()

    fun onDestroy() = webView.destroy()

    private companion object {
        const val PAGE_SIZE = 10
        const val AD_ROW = 3
    }
}
