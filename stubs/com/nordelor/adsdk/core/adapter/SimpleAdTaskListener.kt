// Stand-in for the maker's ad mediation SDK: the ad task listener with every callback empty.
package com.nordelor.adsdk.core.adapter

typealias SimpleAdTaskListener = adsdk.listener.AdListenerBase
