// Stand-in for the Pangle full-screen video ad: only its type, which the callers test ad objects against.
package com.bytedance.sdk.openadsdk

class TTFullScreenVideoAd
