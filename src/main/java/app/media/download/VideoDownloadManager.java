/*
 * Runs downloads on a fixed pool of two threads, so at most two links download at once and the
 * rest wait in the queue. download records the task under its link, where the newest task for a
 * link replaces the older one, and then submits it. DownloadTask.run calls finished from the
 * worker thread. finished marks a completed file as cached and then posts the outcome to every
 * listener on the main thread.
 */
package app.media.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.smallvideo.data.VideoListViewModel;

/** Downloads the small videos' files, one task a link, and tells its listeners when each ends. */
public final class VideoDownloadManager {

    /** Hears, on the main thread, that the download of a link ended (task.info.status tells how). */
    public interface Listener {
        void onFinished(DownloadTask task);
    }

    /**
     * Copy-on-write, so listeners may be added or removed while a notification loop is running.
     */
    public static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler main = new Handler(Looper.getMainLooper());

    private VideoDownloadManager() {
    }

    /**
     * Null when no download of the link was ever started.
     */
    public static DownloadTask getTask(String url) {
        return tasks.get(url);
    }

    public static DownloadTask download(Context context, String url, String path) {
        DownloadTask task = new DownloadTask(context, url, path);
        tasks.put(url, task);
        executor.execute(task);
        return task;
    }

    /** A finished file is marked cached for the list; the listeners hear of it on the main thread. */
    static void finished(final DownloadTask task) {
        if (task.info.status == DownloadTask.STATUS_DONE) {
            VideoListViewModel.getInstance(task.context).markCached(task.info.url);
        }
        main.post(() -> {
            for (Listener listener : listeners) {
                listener.onFinished(task);
            }
        });
    }
}
