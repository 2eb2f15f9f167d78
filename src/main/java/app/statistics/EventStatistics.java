/*
 * Uploads statistics events along two paths, and UntilSuccessExecutor retries both at one-minute
 * intervals. EventStatistics sends the single event kept in an EventStore when it is constructed
 * and overwrites the store with null once that upload succeeds. It also creates an
 * EventInfoUploader. That receiver opens the event database, uploads any rows left from earlier
 * runs on its single worker thread, and then listens for a package-scoped, permission-protected
 * insert broadcast. Each received event is stored as a row and uploaded, and a row is deleted only
 * after its own upload reports success.
 */
package app.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cs.bd.buytracker.data.db.dao.EventInfoDao;
import com.cs.bd.buytracker.data.db.entities.EventInfo;
import com.cs.bd.buytracker.data.http.model.vrf.Event;
import com.cs.bd.buytracker.data.http.model.vrf.EventUpResponse;

import app.Tracker;
import app.data.EventStore;
import app.data.db.DbManager;
import app.data.http.EventInfoUploadTask;
import app.data.http.EventUploadTask;
import app.data.http.UploadListener;
import app.util.tools.UntilSuccessExecutor;
import common.log.LogUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class EventStatistics {

    public final UntilSuccessExecutor<EventUpResponse> uploader;
    public final UploadListener listener;

    public EventStatistics(EventStore store, UploadListener listener) {
        this.uploader = new UntilSuccessExecutor<>(Tracker.Holder.INSTANCE.getContext());
        uploader.interval = TimeUnit.MINUTES.toMillis(1L);
        this.listener = listener;
        // Runs only after the upload succeeds; the stored event is then replaced with null, so the
        // same event is not loaded again here.
        uploader.callback = response -> {
            LogUtil.info("BuyTracker", "EventStatistics upload success");
            store.saveEvent(null);
        };
        Event event = store.loadEvent();
        if (event != null) {
            uploader.execute(new EventUploadTask(event, this.listener));
        }

        // The receiver registers itself in its own constructor, so no reference to it is kept
        // here.
        new EventInfoUploader(listener);
    }

    public static class EventInfoUploader extends BroadcastReceiver {

        public final Context context = Tracker.getInstance().getContext();
        public final UploadListener listener;
        /**
         * A single thread runs the startup load and every broadcast insert one at a time, in
         * order, off the thread that calls onReceive.
         */
        public ExecutorService executor;
        public EventInfoDao eventInfoDao;

        public EventInfoUploader(UploadListener listener) {
            this.listener = listener;

            DbManager manager = DbManager.getInstance(context);
            // The DAO session is created only if absent. If it is still null, eventInfoDao stays
            // null: no cached rows are uploaded, and received events are uploaded without being
            // stored.
            if(manager.daoSession == null) {
                manager.daoSession = manager.createDaoSession();
            }
            executor = Executors.newSingleThreadExecutor();
            if(manager.daoSession != null) {
                eventInfoDao = manager.daoSession.getEventInfoDao();
                executor.execute(() -> {
                    List<EventInfo> eventInfos = eventInfoDao.loadAll();
                    if (null != eventInfos && !eventInfos.isEmpty()) {
                        LogUtil.info("BuyTracker", "EventStatistics-EventInfoUploader upload cache data");
                        uploadEvents(eventInfos);
                    } else {
                        LogUtil.info("BuyTracker", "EventStatistics-EventInfoUploader no cache data to upload");
                    }
                });
            }

            // Only senders holding the package's BROADCAST permission can deliver to this
            // receiver; broadcastEvent sends with that same permission and limits the intent to
            // this package.
            context.registerReceiver(this, new IntentFilter("com.cs.bd.buytracker.statistics.event.insert"),
                    context.getPackageName() + ".permission.BROADCAST", null);
        }

        /**
         * The sending side of onReceive: the Event travels as a parcelable extra under the key
         * "event" and is read back with getParcelableExtra.
         */
        public static void broadcastEvent(Context context, Event event) {
            Intent intent = new Intent("com.cs.bd.buytracker.statistics.event.insert");
            intent.setPackage(context.getPackageName());
            intent.putExtra("event", event);
            context.sendBroadcast(intent, context.getPackageName() + ".permission.BROADCAST");
        }

        /**
         * Each call makes its own executor, so uploads from separate broadcasts retry
         * independently. The result callback deletes the row whose id matches the reported item,
         * and only on success. Failed rows stay in the table and are sent again by the next
         * startup load.
         */
        public final void uploadEvents(List<EventInfo> eventInfos) {
            EventInfoUploadTask untilSuccessTask = new EventInfoUploadTask(eventInfos, listener);
            untilSuccessTask.onUploadResult = (success, data) -> {
                if (success && eventInfoDao != null) {
                    // 只有上报成功才删除数据库中的事件
                    LogUtil.info("BuyTracker", "EventStatistics-EventInfoUploader event uploaded; delete from DB");
                    eventInfoDao.deleteByKey(data.getId());
                }
            };
            UntilSuccessExecutor<EventUpResponse> taskExecutor = new UntilSuccessExecutor<>(context);
            taskExecutor.interval = TimeUnit.MINUTES.toMillis(1L);
            taskExecutor.callback = response -> LogUtil.info("BuyTracker",
                    "EventStatistics-EventInfoUploader UntilSuccessExecutor Done");
            taskExecutor.execute(untilSuccessTask);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"com.cs.bd.buytracker.statistics.event.insert".equals(intent.getAction())) {
                return;
            }
            LogUtil.info("BuyTracker", "EventStatistics-EventInfoUploader receive insert event action");
            Event event = intent.getParcelableExtra("event");
            if (event == null) {
                return;
            }
            executor.execute(() -> {
                EventInfo eventInfo = new EventInfo(event);
                if (eventInfoDao != null) {
                    // An insert result of -1 marks a failure; the event is then neither stored nor
                    // uploaded.
                    if (-1 == eventInfoDao.insert(eventInfo)) {
                        LogUtil.error("BuyTracker", "EventStatistics-EventInfoUploader event insert fail");
                        return;
                    }
                    LogUtil.info("BuyTracker", "EventStatistics-EventInfoUploader event inserted");
                }
                // The newly inserted row is uploaded on its own, wrapped in a one-element list.
                uploadEvents(Arrays.asList(eventInfo));
            });
        }
    }
}
