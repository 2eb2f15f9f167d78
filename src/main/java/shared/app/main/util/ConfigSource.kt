/*
 * A single-value enum naming where remote configs are read from.
 */
package shared.app.main.util

/** Where a remote config is read from: DEFAULT is the app's AB-test configs. */
enum class ConfigSource {
    DEFAULT
}
