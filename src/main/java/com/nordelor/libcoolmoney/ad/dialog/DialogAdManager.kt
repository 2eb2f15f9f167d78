package com.nordelor.libcoolmoney.ad.dialog

/** The ad of a money dialog (the carve-up result's): a coin dialog's ad. */
typealias DialogAdManager = app.lib.money.ad.banner.AdPosition
