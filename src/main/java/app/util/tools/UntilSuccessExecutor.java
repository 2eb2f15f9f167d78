/*
 * Every instance shares one daemon scheduler thread, so tries from all executors run one at a time
 * and a slow task holds back the rest. The daemon flag keeps the thread from holding the process
 * open. Retries have no limit, and the callback runs on that thread, not the main thread.
 */
package app.util.tools;

import android.content.Context;

import com.common.base.util.NetworkUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs a task on a background thread until it succeeds: a failed try, or one with no network, is
 * tried again after interval. The result of the try that succeeded goes to callback.
 */
public class UntilSuccessExecutor<T> {

    public interface Task<T> {
        T run() throws Exception;
    }

    public interface Callback<T> {
        void onSuccess(T response);
    }

    private static final ScheduledExecutorService RUNNER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "until-success");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    public long interval = TimeUnit.MINUTES.toMillis(1L);
    public Callback<T> callback;

    public UntilSuccessExecutor(Context context) {
        this.context = context;
    }

    public void execute(Task<T> task) {
        RUNNER.execute(() -> attempt(task));
    }

    private void attempt(Task<T> task) {
        T result;
        try {
            // A missing network is thrown as an exception, so it takes the same retry path as a
            // failed task.
            if (!NetworkUtils.isNetworkAvailable(context)) throw new IllegalStateException("no network");
            result = task.run();
        } catch (Exception e) {
            // interval is read at each failure, so a change applies from the next retry; only
            // Exception is caught, so an Error ends the chain.
            RUNNER.schedule(() -> attempt(task), interval, TimeUnit.MILLISECONDS);
            return;
        }
        if (callback != null) callback.onSuccess(result);
    }
}
