// Stand-in for the maker's ad mediation SDK: an ad position's listener, under the SDK's older name.
package com.nordelor.adsdk.core.listener

typealias IAdListener = adsdk.core.callback.AdCallback
