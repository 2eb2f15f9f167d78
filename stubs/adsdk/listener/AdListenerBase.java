// Stand-in for the maker's ad mediation SDK: a listener with every callback empty, to extend and
// override only the events one needs.
package adsdk.listener;

import adsdk.core.callback.AdCallback;

public class AdListenerBase implements AdCallback {
}
