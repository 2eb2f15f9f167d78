package modules.app.effect.feature.result

import com.prisanex.xeffect.ui.effect.IEffectViewSwitch

/** A result screen that can switch to another effect's result: showSwitchView offers the choice. */
interface ResultSwitchable : IEffectViewSwitch {
    fun showSwitchView()

    override fun switchView() = showSwitchView()
    override fun switchEffectView() = showSwitchView()
    override fun showEffectList() = showSwitchView()
    override fun onEffectChanged() = showSwitchView()
}
