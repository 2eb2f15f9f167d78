package core.common.base.util

/** The status-bar helpers, under the name the com.prisanex files use. */
typealias ActivityHelper = core.lib.base.util.ActivityUtils
