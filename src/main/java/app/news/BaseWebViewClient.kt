package app.news

import android.webkit.WebViewClient

/** The info-flow web page's client: links stay in its web view; [homeUrl] is the configured page it started from. */
open class BaseWebViewClient(val homeUrl: String) : WebViewClient()
