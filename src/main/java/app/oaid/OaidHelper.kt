/*
 * Delivers an ID supplier result either to a callback that receives the IdSupplier or to a
 * fallback, switching to the Android main thread first.
 */
package app.oaid

import com.bun.miitmdid.interfaces.IdSupplier
import io.reactivex.android.schedulers.AndroidSchedulers

object OaidHelper {

    fun postOaidCallback(
        helper:OaidHelper,
        callback: ((IdSupplier) -> Unit)?,
        fallback:(() -> Unit)?,
        result:Boolean ,
        supplier:IdSupplier?
    ){

        // deliver the result on the main thread
        AndroidSchedulers.mainThread().scheduleDirect {
            // scheduleDirect returns at once, so the dispatch runs in a later main-thread task
            // even when the caller is already on that thread.
            dispatchOaidResult(result, supplier, helper, callback, fallback)
        }

    }

    fun dispatchOaidResult(result: Boolean, supplier: IdSupplier?, helper: OaidHelper, callback: ((IdSupplier) -> Unit)?, fallback: (() -> Unit)?) {
        // Success needs both a true result and a non-null supplier, and any other pair goes to
        // fallback. A null callback or fallback is simply skipped.
        if (result && supplier != null) {
            "oaid=" + supplier.oaid
            callback?.invoke(supplier)
        } else {
            fallback?.invoke()
        }
    }
}
