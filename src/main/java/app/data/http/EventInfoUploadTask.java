/*
 * Sends a batch of stored events through EventUploadTask.post, one request per event, as a task
 * that UntilSuccessExecutor can rerun. The task keeps its own copy of the list, and each event
 * that is sent drops out of it, so a failed run leaves only the unsent events for the next run.
 */
package app.data.http;

import com.cs.bd.buytracker.data.db.entities.EventInfo;
import com.cs.bd.buytracker.data.http.model.vrf.EventUpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util.tools.UntilSuccessExecutor;

/**
 * Uploads stored events one by one, telling onUploadResult of each; fails while any is left, so
 * that the next try sends only those.
 */
public class EventInfoUploadTask implements UntilSuccessExecutor.Task<EventUpResponse> {

    public interface OnUploadResult {
        void onResult(boolean success, EventInfo data);
    }

    private final List<EventInfo> pending;
    public final UploadListener listener;
    public OnUploadResult onUploadResult;

    public EventInfoUploadTask(List<EventInfo> eventInfos, UploadListener listener) {
        this.pending = new ArrayList<>(eventInfos);
        this.listener = listener;
    }

    @Override
    public EventUpResponse run() throws IOException {
        EventUpResponse last = null;
        // Walks a snapshot because pending changes inside the loop, and one failed post does not
        // stop the rest.
        for (EventInfo info : new ArrayList<>(pending)) {
            try {
                last = EventUploadTask.post(info.json);
                pending.remove(info);
                if (onUploadResult != null) onUploadResult.onResult(true, info);
            } catch (IOException e) {
                if (onUploadResult != null) onUploadResult.onResult(false, info);
            }
        }
        if (!pending.isEmpty()) throw new IOException(pending.size() + " events not uploaded");
        // The response of the last successful post, or null when the batch was empty.
        return last;
    }
}
