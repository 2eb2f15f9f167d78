// Stand-in for the buy-tracker SDK's stored event: a row id and the event as JSON.
package com.cs.bd.buytracker.data.db.entities;

import com.cs.bd.buytracker.data.http.model.vrf.Event;
import com.google.gson.Gson;

public class EventInfo {
    public Long id;
    public final String json;

    public EventInfo(Event event) {
        this(null, new Gson().toJson(event));
    }

    public EventInfo(Long id, String json) {
        this.id = id;
        this.json = json;
    }

    public Long getId() {
        return id;
    }
}
