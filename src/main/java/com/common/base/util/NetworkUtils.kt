/*
 * Mixed helpers: connectivity checks, toasts routed to ToastUtil, disabling a component, RSA
 * encryption, file text reads and writes, a default-dialer check and a view search. Each method
 * works alone, and none keeps state.
 */
package com.common.base.util

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.telecom.TelecomManager
import android.view.View
import android.view.ViewGroup
import core.sdk.common.util.ToastUtil

/** Network state, short toasts and component switches. */
object NetworkUtils {

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // True only for an active network that reports itself connected; a null context or a
        // missing service gives false.
        return cm.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean = isNetworkAvailable(context)

    @JvmStatic
    fun showToast(resId: Int) = ToastUtil.show(resId, android.widget.Toast.LENGTH_SHORT)

    @JvmStatic
    fun showToast(text: String) = ToastUtil.showText(text)

    @JvmStatic
    fun toast(text: String) = ToastUtil.showText(text)

    @JvmStatic
    fun showMessage(text: String) = ToastUtil.showText(text)

    @JvmStatic
    fun showToast(text: CharSequence) = ToastUtil.showText(text.toString())

    /** Disables the manifest component [className] of this app, without killing the app. */
    @JvmStatic
    fun disableComponent(context: Context, className: String) {
        // Failures are printed and swallowed, so the caller can't tell whether the component was
        // disabled.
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
        // PKCS#1 v1.5 padding caps the input at the key's byte size minus 11, e.g. 245 UTF-8 bytes
        // for a 2048-bit key; longer text makes doFinal throw. Base64.DEFAULT output has line
        // breaks every 76 characters.
        val cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key)
        return android.util.Base64.encodeToString(cipher.doFinal(text.toByteArray()), android.util.Base64.DEFAULT)
    }

    /**
     * The charset is looked up by name, and an unknown name throws.
     */
    @JvmStatic
    fun readString(file: java.io.File, charset: String): String = file.readText(charset(charset))

    /**
     * Writes UTF-8 and replaces any earlier content.
     */
    @JvmStatic
    fun writeString(file: java.io.File, content: String) = file.writeText(content)

    /** Shows [text] for [durationMs] (a long toast from 2000 ms on). */
    @JvmStatic
    fun showToast(text: String, durationMs: Int) =
        ToastUtil.showText(text, if (durationMs >= 2000) android.widget.Toast.LENGTH_LONG else android.widget.Toast.LENGTH_SHORT)

    /** Whether this app is the phone's default dialer (the call-show pages need that role). */
    @JvmStatic
    fun isDefaultDialer(context: Context): Boolean {
        // The default-dialer lookup needs API 23, so older systems always get false; a missing
        // TelecomManager also gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        val telecom = context.getSystemService(Context.TELECOM_SERVICE) as? TelecomManager ?: return false
        return context.packageName == telecom.defaultDialerPackage
    }

    /** The first view of [type] in the tree under [view], itself included; null when none is. */
    @JvmStatic
    fun <T> findByType(view: View?, type: Class<T>): T? {
        // Searches depth-first in child order, testing each view before its children, so the first
        // match in that pre-order walk is returned.
        if (view == null) return null
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findByType(view.getChildAt(i), type)?.let { return it }
        }
        return null
    }
}
