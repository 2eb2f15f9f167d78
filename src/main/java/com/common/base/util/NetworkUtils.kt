package com.common.base.util

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import core.sdk.common.util.ToastUtil

/** Network state, short toasts and component switches. */
object NetworkUtils {

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun showToast(resId: Int) = ToastUtil.show(resId, android.widget.Toast.LENGTH_SHORT)

    @JvmStatic
    fun toast(text: String) = ToastUtil.showText(text)

    @JvmStatic
    fun showMessage(text: String) = ToastUtil.showText(text)

    /** Disables the manifest component [className] of this app, without killing the app. */
    @JvmStatic
    fun disableComponent(context: Context, className: String) {
        try {
            context.packageManager.setComponentEnabledSetting(
                ComponentName(context, className),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The text RSA-encrypted with the base64 X.509 public key [publicKey], in base64 with line breaks; "" for null text. */
    @JvmStatic
    fun encrypt(text: String?, publicKey: String): String {
        if (text == null) return ""
        val key = java.security.KeyFactory.getInstance("RSA").generatePublic(
            java.security.spec.X509EncodedKeySpec(android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT))
        )
        val cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key)
        return android.util.Base64.encodeToString(cipher.doFinal(text.toByteArray()), android.util.Base64.DEFAULT)
    }

    @JvmStatic
    fun readString(file: java.io.File, charset: String): String = file.readText(charset(charset))

    @JvmStatic
    fun writeString(file: java.io.File, content: String) = file.writeText(content)
}
