/*
 * Shows the progress indicator, then the guide dialog, for its view model.
 */
package app.scratch.viewmodel

class RefreshCallback(val owner: ScratchViewModel) : (() -> Unit) {
    override fun invoke() {
        owner.setProgressVisible()
        owner.showGuide()
    }

}
