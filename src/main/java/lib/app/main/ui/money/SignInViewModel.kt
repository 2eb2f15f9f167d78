package lib.app.main.ui.money

/** The money page's sign-in view model under the sign-in callbacks' name. */
typealias SignInViewModel = app.feature.money.SignInViewModel
