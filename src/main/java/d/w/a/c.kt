package d.w.a

/** Base of a holder that hands one object on between screens; each subclass exposes what it holds. */
open class c
