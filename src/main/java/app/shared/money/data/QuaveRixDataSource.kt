/*
 * create returns whatever ApiClient.getInstance gives, on every call.
 */
package app.shared.money.data

import app.core.money.repo.ApiClient

/** Where the money repository reads from: the coin server's client. */
object QuaveRixDataSource {
    fun create(): ApiClient = ApiClient.getInstance()
}
