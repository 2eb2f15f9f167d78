// Stand-in for the ad SDK's page helper: the image-to-video page keeps a reference to one but calls
// none of its members.
package com.sdk.helper.ads.manager

class AdHelper
