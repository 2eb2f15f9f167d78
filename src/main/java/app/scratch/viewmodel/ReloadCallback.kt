/*
 * Runs when ScratchDialog finishes: shows the guide, then the progress indicator.
 */
package app.scratch.viewmodel

class ReloadCallback(val owner: ScratchViewModel) : (() -> Unit) {
    override fun invoke() {
        owner.showGuide()
        owner.setProgressVisible()
    }

}
