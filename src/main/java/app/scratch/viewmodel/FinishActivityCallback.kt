/*
 * Closes the owner's activity; used as ScratchPlayDialog's finish handler.
 */
package app.scratch.viewmodel

class FinishActivityCallback(val owner: ScratchViewModel) : (() -> Unit) {
    override fun invoke() {
        owner.activity.finish()
    }

}
