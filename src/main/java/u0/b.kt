package u0

/** Kotlin's Lazy under its shrunk name. */
typealias b<T> = kotlin.Lazy<T>
