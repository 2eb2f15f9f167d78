// Stand-in for the maker's content-store SDK: the app supplies how a module is requested.
package sdk.store

import io.reactivex.Observable

interface StoreRequestProvider {
    fun requestModule(type: Int, version: Int): Observable<String>
}
