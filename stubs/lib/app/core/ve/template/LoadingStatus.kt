// Stand-in for the video-editing SDK: what a template's load has come to.
package lib.app.core.ve.template

enum class LoadingStatus { LOADED }
