// Stand-in for the maker's ad kit: the base of an app's ad configuration object. The kit's own
// settings live in each position's AdConfiguration, so the base holds none.
package adkit.core.config.base

open class BaseAdConfig
