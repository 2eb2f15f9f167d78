// Stand-in for the video-editing SDK: what a template asks of its host.
package lib.app.core.ve.template

interface TemplateCallback {
    /** A photo of [asset] is about to be read from storage. */
    fun ensureStoragePermission(asset: MediaAsset)

    fun onLoadingStatus(loadingStatus: LoadingStatus)
}
