// Stand-in for the maker's ad mediation SDK: an ad position's request settings, under the SDK's older name.
package com.nordelor.adsdk.core.config

typealias ConfigInfo = adsdk.core.config.AdConfiguration
