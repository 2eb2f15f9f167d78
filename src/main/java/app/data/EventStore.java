/*
 * Stores at most one Event, as Gson JSON under the single key "event", in a private preferences
 * file. Saving null writes a null string, which removes the key, so loadEvent then returns null.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.buytracker.data.http.model.vrf.Event;
import com.google.gson.Gson;

/** Keeps the one event that the tracker still has to upload, in preferences; null once it is uploaded. */
public class EventStore {

    private final SharedPreferences prefs;

    public EventStore(Context context) {
        prefs = context.getSharedPreferences("buytracker_event", Context.MODE_PRIVATE);
    }

    public void saveEvent(Event event) {
        prefs.edit().putString("event", event == null ? null : new Gson().toJson(event)).apply();
    }

    public Event loadEvent() {
        String json = prefs.getString("event", null);
        return json == null ? null : new Gson().fromJson(json, Event.class);
    }
}
