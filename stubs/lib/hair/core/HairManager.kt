// Stands for the hair SDK's manager and classifier (lib.hair.core, not served): the manager makes the
// recognizer that holds the context, the native handle and the classifier built from its model.
package lib.hair.core

import android.content.Context
import com.hairsdk.hairrec.BaseClassifier
import com.facesdk.face.ContextRef

object HairManager {
    var recognizer: Recognizer? = null
        private set

    fun init(context: Context) {
        if (recognizer == null) recognizer = Recognizer(context.applicationContext)
    }

    class Recognizer(context: Context) {
        val contextRef: ContextRef = ContextRef(context)
        var handle: Long = 0L
        var classifier: HairClassifier? = null
    }
}

class HairClassifier(val model: BaseClassifier.Model, val device: BaseClassifier.Device, val threads: Int, val bytes: ByteArray?)
