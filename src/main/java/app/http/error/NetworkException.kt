package app.http.error

/**
 * A request that failed for lack of a usable network: no connection, or the server could not be
 * reached.
 */
class NetworkException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
