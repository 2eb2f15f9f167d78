// Stand-in for the maker's ad mediation SDK: a module's lifecycle callback is its AdCallback.
package base.ad.sdk.lifecycle

typealias AdLifeCycle = adsdk.core.callback.AdCallback
