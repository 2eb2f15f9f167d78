// Stands for the face SDK's manager (lib.face, not served): it keeps the context and init callback and
// makes the recognizer (see com.facesdk.face).
package lib.face

import android.content.Context
import com.facesdk.face.OptimizationRecognize

object FaceManager {
    private var context: Context? = null
    private var callback: OptimizationRecognize.a? = null
    var recognizer: OptimizationRecognize? = null
        private set

    fun init(context: Context, callback: OptimizationRecognize.a) {
        this.context = context.applicationContext
        this.callback = callback
    }

    fun createRecognizer() {
        recognizer = OptimizationRecognize(context!!, callback!!)
    }
}
