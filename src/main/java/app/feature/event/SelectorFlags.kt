/*
 * Holds a mutable enabled flag; value and flags are only constructor parameters.
 */
package app.feature.event

class SelectorFlags(var enabled:Boolean, value: Int, flags: Int)
