package com.nordelor.libcoolmoney.common.ad.manager

/** The card games' banner and dialog ads: a page's banner. */
typealias CommonAdManager = app.look.banner.BannerAdManager
