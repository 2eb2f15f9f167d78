// Stand-in for the Kuaishou (kwad) SDK loader: builds the content page for a scene.
package com.kwad.sdk.api

class KsLoadManager {

    fun loadContentPage(scene: KsScene): KsContentPage = KsContentPage(scene)
}
