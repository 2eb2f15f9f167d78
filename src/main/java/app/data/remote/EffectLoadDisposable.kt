package app.data.remote

import m.a.z.c

/** Handle of a filter list request: the request can't be stopped, so dispose does nothing and b() is true. */
class EffectLoadDisposable : c {
    override fun dispose() {}

    override fun b(): Boolean = true
}
