// Stand-in for the maker's content-store SDK: the app supplies how a module is requested.
package sdk.store

import m.a.n_2

interface StoreRequestProvider {
    fun requestModule(type: Int, version: Int): n_2<String>
}
