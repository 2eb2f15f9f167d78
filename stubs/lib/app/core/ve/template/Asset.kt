// Stand-in for the video-editing SDK: a slot of a template, numbered from 1.
package lib.app.core.ve.template

open class Asset(@JvmField val index: Int)
