/*
 * newBuilder() and builder() just call create(), so all three return a new, unshared Event.Builder
 * per call.
 */
package app.ads.core.event;

import com.cs.bd.buytracker.data.http.model.vrf.Event;

/** Starts a statistics event; fill its fields, then build().send(). */
public class EventBuilders {

    public static Event.Builder create() {
        return new Event.Builder();
    }

    public static Event.Builder newBuilder() {
        return create();
    }

    public static Event.Builder builder() {
        return create();
    }
}
