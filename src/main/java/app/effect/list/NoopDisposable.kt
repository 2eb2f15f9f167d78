package app.effect.list

import m.a.z.c

/**
 * dispose has no effect, and b() always returns true.
 */
class NoopDisposable: c {
    override fun dispose() {
    }

    override fun b(): Boolean {
        return true
    }
}
