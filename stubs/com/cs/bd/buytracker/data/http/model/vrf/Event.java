// Stand-in for the buy-tracker SDK's statistics event: sends each event as JSON to the
// statistics endpoint of the maker's server (the loopback stand-in when "xeffect.server" is set).
package com.cs.bd.buytracker.data.http.model.vrf;

import com.google.gson.Gson;
import com.syrovio.xeffect.config.ConstantsHolder;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Event {
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "statistic-upload");
        t.setDaemon(true);
        return t;
    });

    public final String eventName;
    public final Map<String, String> params;
    public String eventTime;

    public Event(String eventName, Map<String, String> params) {
        this.eventName = eventName;
        this.params = params != null ? params : new LinkedHashMap<>();
    }

    /** Queues the event for upload. */
    public void send() {
        if (eventTime == null) eventTime = String.valueOf(System.currentTimeMillis());
        String json = new Gson().toJson(this);
        SENDER.execute(() -> post(json));
    }

    public void upload() {
        send();
    }

    private static void post(String json) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(new URL(ConstantsHolder.serverUrl()), "/statistic/upload").openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = con.getOutputStream()) {
                out.write(json.getBytes("UTF-8"));
            }
            con.getResponseCode();
        } catch (Exception ignored) {
            // statistics are best effort
        } finally {
            if (con != null) con.disconnect();
        }
    }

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
