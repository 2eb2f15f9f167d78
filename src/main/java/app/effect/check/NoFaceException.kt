package app.effect.check

/** The source picture holds no face the effect can work on. */
class NoFaceException : Exception("no face found")
