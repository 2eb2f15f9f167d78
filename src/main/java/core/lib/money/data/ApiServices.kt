/*
 * Both static accessors return ApiClient.getInstance(); getInstance() only delegates to get().
 */
package core.lib.money.data

import app.core.money.repo.ApiClient

/** The coin server's client, shared app-wide. */
object ApiServices {
    @JvmStatic
    fun get(): ApiClient = ApiClient.getInstance()

    @JvmStatic
    fun getInstance(): ApiClient = get()
}
