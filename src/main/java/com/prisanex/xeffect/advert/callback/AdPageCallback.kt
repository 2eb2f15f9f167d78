package com.prisanex.xeffect.advert.callback

/** Marks a page that shows ads of its own (a banner, an interstitial on coming back). */
interface AdPageCallback
