// Stand-in for the buy-tracker SDK's statistics event: each event sent goes to the tracker
// (app.Tracker), whose event statistics keep it until it is uploaded to the statistics server.
package com.cs.bd.buytracker.data.http.model.vrf;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.Tracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event implements Parcelable {
    public final String eventName;
    public final Map<String, String> params;
    public String eventTime;

    public Event(String eventName, Map<String, String> params) {
        this.eventName = eventName;
        this.params = params != null ? params : new LinkedHashMap<>();
    }

    /** Hands the event to the tracker for upload. */
    public void send() {
        if (eventTime == null) eventTime = String.valueOf(System.currentTimeMillis());
        Tracker.getInstance().track(this);
    }

    public void upload() {
        send();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(eventName);
        out.writeString(eventTime);
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : params.entrySet()) bundle.putString(e.getKey(), e.getValue());
        out.writeBundle(bundle);
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            String name = in.readString();
            String time = in.readString();
            Bundle bundle = in.readBundle(Event.class.getClassLoader());
            Map<String, String> params = new LinkedHashMap<>();
            for (String key : bundle.keySet()) params.put(key, bundle.getString(key));
            Event event = new Event(name, params);
            event.eventTime = time;
            return event;
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /** Fields of an event; the name may be given under any of its aliases. */
    public static class Builder {
        public String eventName;
        public String eventId;
        public String eventKey;
        public String event;
        public String name;
        public String action;
        public String operation;
        public String type;
        public String value;
        public String eventValue;
        public String extra;
        public String entrance;
        public String number;
        public String channel;
        public String position;
        public String page;
        public String source;
        public String status;
        public String eventCode;
        public String mapId;

        /** Sets the event's name. */
        public Builder eventId(String id) {
            eventName = id;
            return this;
        }

        public Event build() {
            String n = eventName != null ? eventName : eventId != null ? eventId : eventKey != null ? eventKey : event != null ? event : name != null ? name : action != null ? action : eventCode != null ? eventCode : operation;
            Map<String, String> p = new LinkedHashMap<>();
            put(p, "type", type);
            put(p, "value", value != null ? value : eventValue);
            put(p, "extra", extra);
            put(p, "entrance", entrance);
            put(p, "number", number);
            put(p, "channel", channel);
            put(p, "position", position);
            put(p, "page", page);
            put(p, "source", source);
            put(p, "status", status);
            put(p, "mapId", mapId);
            return new Event(n, p);
        }

        private static void put(Map<String, String> p, String key, String v) {
            if (v != null) p.put(key, v);
        }
    }
}
