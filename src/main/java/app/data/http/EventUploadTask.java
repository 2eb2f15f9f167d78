/*
 * Posts one Gson-serialized Event as JSON to the server's statistic/upload path over a shared
 * OkHttp client. run() is the form UntilSuccessExecutor retries, and post() is also used by
 * EventInfoUploadTask. A response counts as taken only when it is HTTP 2xx, has a body, and that
 * body parses with success set to true. Anything else becomes an IOException carrying the status
 * code.
 */
package app.data.http;

import com.cs.bd.buytracker.data.http.model.vrf.Event;
import com.cs.bd.buytracker.data.http.model.vrf.EventUpResponse;
import com.google.gson.Gson;
import com.syrovio.xeffect.config.ConstantsHolder;

import java.io.IOException;

import app.util.tools.UntilSuccessExecutor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Uploads one event to the statistics server; fails unless the server took it. */
public class EventUploadTask implements UntilSuccessExecutor.Task<EventUpResponse> {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public final Event event;
    public final UploadListener listener;

    public EventUploadTask(Event event, UploadListener listener) {
        this.event = event;
        this.listener = listener;
    }

    @Override
    public EventUpResponse run() throws IOException {
        return post(new Gson().toJson(event));
    }

    /** Posts one event's JSON to the statistics endpoint; throws when it is not taken. */
    static EventUpResponse post(String json) throws IOException {
        Request request = new Request.Builder().url(ConstantsHolder.serverUrl() + "statistic/upload")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        // try-with-resources closes the response and its body on every path, including the throw.
        try (Response response = CLIENT.newCall(request).execute()) {
            EventUpResponse result = response.isSuccessful() && response.body() != null
                    ? new Gson().fromJson(response.body().string(), EventUpResponse.class) : null;
            if (result == null || !result.success) throw new IOException("event not taken: HTTP " + response.code());
            return result;
        }
    }
}
