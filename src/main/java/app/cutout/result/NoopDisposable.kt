package app.cutout.result

import m.a.z.c

/**
 * b() reports true from the start, and dispose has no effect, so it can be called any number of
 * times.
 */
class NoopDisposable : c {
    override fun b(): Boolean = true
    override fun dispose() {
        // Do nothing
    }
}
