// Stands for the hair-segmentation SDK (com.hairsdk.hairrec, not served): its native API and its
// classifier's settings. No native library: a model decrypts only when the app ships it as an asset.
package com.hairsdk.hairrec

import android.content.Context
import android.content.res.AssetManager

object NativeFaceApi {
    @JvmStatic
    fun init(context: Context?): Long = if (context == null) -1L else 1L

    @JvmStatic
    fun decryptModel(handle: Long, name: String, assets: AssetManager): ByteArray? =
        try { assets.open(name).use { it.readBytes() } } catch (e: Exception) { null }
}

open class BaseClassifier {
    enum class Model { HAIR }
    enum class Device { CPU, GPU }
}
