// Stands for the face-landmark SDK (com.facesdk.face, not served): its native API, its recognizer and
// its init errors. This stand-in has no native library: init hands out a handle, and a model decrypts
// only when the app ships it as an asset (none does), so the recognizer reports that its models are
// missing (402).
package com.facesdk.face

import android.content.Context
import android.content.res.AssetManager

class InitTensorGPUException(message: String?) : Exception(message)
class InitTensorGPUError(message: String?) : Error(message)
class InitTensorCPUException(message: String?) : Exception(message)
class InitTensorCPUError(message: String?) : Error(message)

object NativeFaceApi {
    @JvmStatic
    fun init(context: Context?): Long = if (context == null) -1L else 1L

    /** The model [name] from the app's assets, null when it isn't there. */
    @JvmStatic
    fun decryptModel(handle: Long, name: String, assets: AssetManager): ByteArray? =
        try { assets.open(name).use { it.readBytes() } } catch (e: Exception) { null }
}

/** The face recognizer: [c] its native handle, [d] its context, [e] told how its init went, [f] its log, [g] its ready code. */
class OptimizationRecognize(context: Context, @JvmField val e: a) {
    @JvmField var c: Long = 0L
    @JvmField val d: ContextRef = ContextRef(context)
    @JvmField val f: Log = Log()
    @JvmField var g: Int = 200
    private var models: Pair<ByteArray, ByteArray>? = null

    /** Whether the device can run the models (a valid handle). */
    fun a(): Boolean = c != 0L && c != -1L

    /** Loads the box and point models, with [threads] threads. */
    fun a(boxes: ByteArray, points: ByteArray, threads: Int) {
        models = boxes to points
        g = 0
    }

    /** Told the init's outcome: a(code) ready, b(code) failed. */
    interface a {
        fun a(code: Int)
        fun b(code: Int)
    }

    class Log {
        var last: String? = null
        fun a(message: String?) {
            last = message
        }
    }
}
