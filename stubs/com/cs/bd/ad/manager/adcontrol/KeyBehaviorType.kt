// Stand-in for the maker's ad SDK (com.cs.bd.ad): the key user behaviours the SDK reports.
package com.cs.bd.ad.manager.adcontrol

enum class KeyBehaviorType {
    AD_SHOW,
    AD_CLICK
}
