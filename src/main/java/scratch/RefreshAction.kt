/*
 * Callback that sets the view model's action state back to enabled, which is 0.
 */
package scratch

class RefreshAction(val owner: ScratchViewModel) : Function0<Unit> {
    override fun invoke() {
        owner.setButtonState()
    }
}
