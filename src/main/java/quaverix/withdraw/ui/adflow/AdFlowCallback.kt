package quaverix.withdraw.ui.adflow

/** The flow ad was closed: its dialog goes. */
class AdFlowCallback(private val dialog: AdFlowDialog) : () -> Unit {
    override fun invoke() = dialog.dismiss()
}
