// Stand-in for the maker's statistics SDK's upload step: sends the lines recorded in the SDK's
// provider to the statistics server, and deletes each once the server took it; lines whose upload
// failed stay for the next run.
package lib.sdk.statistics;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.syrovio.xeffect.config.ConstantsHolder;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import lib.sdk.statistics.store.StatisticsStore;

public class InitTask implements Runnable {

    private final StatisticsSdk sdk;

    public InitTask(StatisticsSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        Context context = StatisticsSdk.appContext;
        Uri uri = StatisticsStore.uri(context, "statistics_new");
        // one line a request, oldest first; the first that fails stops the run and stays with those after it
        try (Cursor c = context.getContentResolver().query(uri, new String[]{"_id", "protocol", "function", "data", "time"}, null, null, "_id")) {
            while (c != null && c.moveToNext()) {
                JsonObject line = new JsonObject();
                line.addProperty("protocol", c.getInt(1));
                line.addProperty("function", c.getInt(2));
                line.addProperty("data", c.getString(3));
                line.addProperty("time", c.getLong(4));
                if (!post(line.toString())) return;
                context.getContentResolver().delete(uri, "_id = ?", new String[]{String.valueOf(c.getLong(0))});
            }
        }
    }

    private static boolean post(String json) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(ConstantsHolder.serverUrl() + "statistic/upload").openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = con.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return con.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        } finally {
            if (con != null) con.disconnect();
        }
    }
}
