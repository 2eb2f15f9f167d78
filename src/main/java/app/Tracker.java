/*
 * A lazy singleton using the holder idiom: the Tracker is created when Holder is first loaded, on
 * the first getInstance() call. track() creates the EventStatistics over an EventStore once, under
 * the instance lock, and then broadcasts every event with the application context.
 */
package app;

import android.content.Context;

import com.cs.bd.buytracker.data.http.model.vrf.Event;

import app.data.EventStore;
import app.statistics.EventStatistics;
import common.util.AppGlobals;

/** The buy tracker: its context, and the event statistics that keep its events until they are uploaded. */
public class Tracker {

    public static class Holder {
        public static final Tracker INSTANCE = new Tracker();
    }

    public static Tracker getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Set on the first track() call and never reassigned, so later events reuse the same
     * statistics.
     */
    private EventStatistics statistics;

    public Context getContext() {
        return AppGlobals.getContext().getApplicationContext();
    }

    /** Broadcasts the event to the event statistics, which start with the first event. */
    public synchronized void track(Event event) {
        if (statistics == null) {
            statistics = new EventStatistics(new EventStore(getContext()), null);
        }
        EventStatistics.EventInfoUploader.broadcastEvent(getContext(), event);
    }
}
