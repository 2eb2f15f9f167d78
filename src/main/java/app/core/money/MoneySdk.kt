package app.core.money

/** The money library's entry (context, user, server time) under the library's own name. */
typealias MoneySdk = lib.money.CoolMoneyManager
