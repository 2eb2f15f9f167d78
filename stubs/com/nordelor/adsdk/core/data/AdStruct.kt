// Stand-in for the maker's ad mediation SDK: a loaded ad, under the SDK's older name.
package com.nordelor.adsdk.core.data

typealias AdStruct = core.sdk.ads.module.source.AdData
