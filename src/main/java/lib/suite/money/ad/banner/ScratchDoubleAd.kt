package lib.suite.money.ad.banner

/** The banner of the scratch game's double dialog: a coin dialog's ad. */
typealias ScratchDoubleAd = app.lib.money.ad.banner.AdPosition
