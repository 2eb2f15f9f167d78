/*
 * Sends two statistics events, each built fresh through EventBuilders and sent at once, mapping
 * the AB-test numbers onto the event's generic fields. ab_ids carries the requested id as
 * entrance, the assigned test id as value and the filter id as extra. ab_result carries the status
 * code as value and the message, which may be null, as extra.
 */
package abtest;

import com.cs.bd.buytracker.data.http.model.vrf.Event;

import app.ads.core.event.EventBuilders;

/** Reports which AB-test group the server put the user in, and how each request ended. */
public class AbTestReporter {

    public static void reportIds(int requestedId, int abTestId, int filterId) {
        Event.Builder builder = EventBuilders.create();
        builder.eventName = "ab_ids";
        builder.entrance = String.valueOf(requestedId);
        builder.value = String.valueOf(abTestId);
        builder.extra = String.valueOf(filterId);
        builder.build().send();
    }

    public static void reportResult(int statusCode, String message, int requestedId) {
        Event.Builder builder = EventBuilders.create();
        builder.eventName = "ab_result";
        builder.entrance = String.valueOf(requestedId);
        builder.value = String.valueOf(statusCode);
        builder.extra = message;
        builder.build().send();
    }
}
