// Stand-in for the ad SDK's display tracker: hands out its one activity holder.
package ads.display.tracker.provider;

import ads.display.tracker.AdActivityHolder;

public final class AdActivityHolderProvider {
    public static final AdActivityHolderProvider instance = new AdActivityHolderProvider();

    private final AdActivityHolder holder = new AdActivityHolder();

    public AdActivityHolder get() {
        return holder;
    }
}
