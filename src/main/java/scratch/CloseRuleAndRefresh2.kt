/*
 * Callback that opens the guide dialog, then sets the action state to enabled.
 */
package scratch

class CloseRuleAndRefresh2(val owner: ScratchViewModel) : Function0<Unit> {
    override fun invoke() {
        ScratchViewModel.showRuleDialog(owner)
        owner.setButtonState()
    }
}
