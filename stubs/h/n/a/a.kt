// Stands for the face SDK under its shrunk names (h.n.a, not served): a() makes the SDK, a.b() tells it is
// ready, a(context, callback) readies it and a(bitmap) gives the faces of a picture, found by the
// skin-area detector of com.face.sdk. Each face (c) holds its box: [left, top, right, bottom].
package h.n.a

import android.content.Context
import android.graphics.Bitmap
import com.face.sdk.FaceDetector

object a {
    private var ready = false

    operator fun invoke() {
        ready = true
    }

    @JvmStatic
    fun b(): Boolean = ready

    operator fun invoke(context: Context, callback: b) {
        ready = true
        callback.a(0)
    }

    operator fun invoke(bitmap: Bitmap): Array<c> = FaceDetector.detect(bitmap).map {
        val (width, height, left, temple) = it.location.toList()
        val top = temple - height / 3
        c(floatArrayOf(left, top, left + width, top + height))
    }.toTypedArray()
}

/** Told when the SDK is ready ([code] 0) or failed. */
interface b {
    fun a(code: Int)
}

/** A face found: [a] its box. */
class c(@JvmField val a: FloatArray)
