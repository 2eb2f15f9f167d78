package core.app.main.viewmodel

/** The result page's view model, under the name the com.prisanex files use. */
typealias EffectResultViewModel = app.aging.result.EffectResultViewModel
