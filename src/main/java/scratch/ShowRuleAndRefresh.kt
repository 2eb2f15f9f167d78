/*
 * Rule-click callback that shows the guide dialog, then enables the action button.
 */
package scratch

class ShowRuleAndRefresh(val owner: ScratchViewModel) : Function0<Unit> {
    override fun invoke() {
        ScratchViewModel.showRuleDialog(owner)
        owner.setButtonState(true)
    }
}
