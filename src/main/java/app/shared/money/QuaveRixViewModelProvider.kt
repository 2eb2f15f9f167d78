package app.shared.money

/** The app-wide money view model provider under the effect page's name. */
typealias QuaveRixViewModelProvider = lib.common.core.AppViewModelProvider
