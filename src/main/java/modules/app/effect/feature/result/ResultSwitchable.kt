package modules.app.effect.feature.result

/** A result screen that can switch to another effect's result: showSwitchView offers the choice. */
interface ResultSwitchable {
    fun showSwitchView()
}
