// Stand-in for the maker's ad request library: told while a module is being made.
package com.nordelor.libadrequest.adsdk.callback

import adsdk.core.AdModule

interface AdModuleCallback {
    fun onModulePrepare(module: AdModule) {}
    fun onModuleCreate(module: AdModule) {}
}
