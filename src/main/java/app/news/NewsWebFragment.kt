/*
 * Loads a configured content URL in a WebView, adding encrypted device identifiers as query
 * parameters. setupViews reads the link from ConfigStore, collects the device id and ANDROID_ID,
 * and encrypts them with the embedded public key before appending them. It then attaches a client
 * that marks content as impressed in an activity-scoped view model. The WebView is kept in a field
 * so that isLazyLoadEnabled can step back through its history.
 */
package app.news

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.R
import app.config.ConfigStore
import app.config.url.AdConfigBean
import app.viewmodel.LsInfoFlowViewModel as InfoFlowViewModel
import app.util.Md5Utils
import common.log.LogUtil
import com.common.base.util.NetworkUtils
class NewsWebFragment : BaseInfoFlowFragment() {

    /**
     * Set only at the end of setupViews, so it is null before then and isLazyLoadEnabled does
     * nothing to it.
     */
    private var webView: WebView? = null

    override fun createContentView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_news_url, container, false)
    }

    /**
     * Each call moves the WebView back one page when it has history, and the method always returns
     * true.
     */
    override fun isLazyLoadEnabled(): Boolean {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        }
        return true
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun setupViews(view: View, savedInstanceState: Bundle?) {
        val webView1 = view.findViewById<WebView?>(R.id.mWebView)
        if (webView1 == null) {
            val resourceName = view.resources.getResourceName(R.id.mWebView)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        view as ConstraintLayout
        // Throws if config 1151 is not an AdConfigBean or if its linkUrl is null.
        val url = (ConfigStore.getConfig(1151) as AdConfigBean).linkUrl!!
        webView1.settings.javaScriptEnabled = true
        val logTag = "LsInfoFlowSdk_LsAct"
        val baiduPublicKey =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvz5XO+wDhxUaIDOtrp72\nfUeIfTYXUSkZXNbA0REQzFGXPFqeMvKEOacgixdfeb/1jWif6dE2pzX1kwMAaOCe\nnIjP9MSw8ZRgR3bZmRq8IuiBPDLI68tFDE6jpA8WjTlcaSkBy06iPtPckAT3LQiP\nFQroz4Dsoxnrw1QFO82QyWoFfUhGZjj895BQSjfjJjZajOoEY6GBtcRmI30XlVUw\nMJT9JAqf8GjyvoOMDR3Tjp226UepBIF/NhJKMrW3M5a0SHWo6r+KiAuG6pSVCHPX\ndP6MaQ/6W2W62wxRqrf24hi407qyKOu4MiEAPbEP3UjdIV3AW1nADjUzg2nxSjRF\nKQIDAQAB"
        val context: Context = getContext()!!
        val sb = StringBuilder(64)
        sb.append(url)

        val telMgr = context.getSystemService("phone") as TelephonyManager?
        val permission = "android.permission.READ_PHONE_STATE"
        // The device id is read only when READ_PHONE_STATE is granted and the SDK is Android 9 or
        // lower. A null result or a thrown exception becomes an empty string.
        val deviceId =
            (if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
            ) {
                try {
                    telMgr!!.deviceId
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }) ?: ""
        val androidId = Settings.System.getString(context.contentResolver, Settings.System.ANDROID_ID)

        //判断 URL是否已经带参数，IMEI参数优先级最高，其次是OAID，以上都没有才会传递 ANDROID ID
        if (!url.contains("?")) {
            sb.append("?")
        } else {
            sb.append("&")
        }


        if (TextUtils.isEmpty(deviceId)) {
            // TextUtils.isEmpty(null) is true, so when there is no device id this path appends
            // only aid= with the encrypted ANDROID_ID.
            if (TextUtils.isEmpty(null)) {
                sb.append("aid=")
                sb.append(NetworkUtils.encrypt(androidId, baiduPublicKey))
                LogUtil.log(logTag, "getBdContextUrl- -androidId:$androidId")
            } else {
                sb.append("oaid=")
                sb.append(NetworkUtils.encrypt(null, baiduPublicKey))
                sb.append("&oaidMd5=")
                val oaidMd5 = Md5Utils.md5(null)
                sb.append(NetworkUtils.encrypt(oaidMd5, baiduPublicKey))
                LogUtil.log(logTag, "getBdContextUrl- oaid:${null}-oaidM5d:$oaidMd5")
            }
        } else {
            // With a device id, the URL gets im, its MD5 as imMd5, and aid, each value encrypted
            // with the same key.
            sb.append("im=")
            sb.append(NetworkUtils.encrypt(deviceId, baiduPublicKey))
            sb.append("&imMd5=")
            val imeiMd5 = Md5Utils.md5(deviceId)
            sb.append(NetworkUtils.encrypt(imeiMd5, baiduPublicKey))
            sb.append("&aid=")
            sb.append(NetworkUtils.encrypt(androidId, baiduPublicKey))
            LogUtil.log(logTag, "getBdContextUrl- imei:$deviceId-imeiM5d:$imeiMd5-androidId:$androidId")
        }

        // Trims the string and removes every carriage return and line feed in it, including any
        // inside the appended values, so the URL is one line.
        val loadUrl = sb.toString().trim().replace("[\r\n]".toRegex(), "")
        LogUtil.log(logTag, "百度内容源原始URL:$url")
        webView1.loadUrl(loadUrl)

        // The view model is scoped to the activity, so other components of the same activity share
        // contentImpressed.
        val viewModel = ViewModelProvider(requireActivity()).get(InfoFlowViewModel::class.java)
        // The client receives the URL without the appended parameters.
        webView1.setWebViewClient(PageLoadClient(viewModel, url))
        webView = webView1

    }

    class PageLoadClient(private val viewModel: InfoFlowViewModel, url: String) :
        BaseWebViewClient(url) {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Set to true after every page finishes loading, not only the first one.
            viewModel.contentImpressed.value = true
        }

    }

}
