/*
 * Loading flag, awarded amount and style, emitted through scratchStateLive.
 */
package app.scratch.viewmodel

class ScratchState(val loading: Boolean, val amount: Double, val style: Int = 0) {

}
