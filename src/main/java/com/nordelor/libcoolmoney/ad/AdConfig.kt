package com.nordelor.libcoolmoney.ad

/** The ad module ids the coin server gives, under the red-packet page's name. */
typealias AdConfig = app.core.money.ad.AdIdConfig
