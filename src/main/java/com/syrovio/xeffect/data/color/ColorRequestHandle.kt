package com.syrovio.xeffect.data.color

import m.a.z.c

/** Handle of a hair-colour list request: the request can't be stopped, so dispose does nothing and b() is true. */
class ColorRequestHandle : c {
    override fun dispose() {}

    override fun b(): Boolean = true
}
