// Stands for TensorFlow Lite's Interpreter under its shrunk name (z0.e.a.b): it holds the model that
// was handed to it, with its options (b.a()). No caller runs the model here, so it runs nothing.
package z0.e.a

import java.nio.ByteBuffer

/**
 * This class takes any buffer and runs nothing, unlike TensorFlow Lite's Interpreter, which loads
 * the model when built and throws on a model it cannot read.
 */
class b(val model: ByteBuffer, val options: Options) {
    class Options

    companion object {
        @JvmStatic
        fun a(): Options = Options()
    }
}
