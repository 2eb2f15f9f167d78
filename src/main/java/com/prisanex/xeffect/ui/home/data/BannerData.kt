package com.prisanex.xeffect.ui.home.data

/** The banner row's pages, as the banner's binder names them. */
typealias BannerData = app.feature.result.BannerList
