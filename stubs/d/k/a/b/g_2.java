// Stand-in for the buy-tracker SDK hub: asks the maker's server (the loopback stand-in when
// "xeffect.server" is set) who the user is, keeps the answer in preferences, and tells listeners.
package d.k.a.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nordelor.libcoolmoney.api.entity.UserInfo;
import com.syrovio.xeffect.config.ConstantsHolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.CopyOnWriteArrayList;

public class g_2 extends e_2 {
    private SharedPreferences prefs;
    public final Store c = new Store();
    public final Listeners e = new Listeners();

    public class Store {
        /** The identified user, or null before the server answered. */
        public UserInfo c() {
            String json = prefs == null ? null : prefs.getString("user_info", null);
            return json == null ? null : new Gson().fromJson(json, UserInfo.class);
        }
    }

    public static class Listeners {
        public final ListenerList a = new ListenerList();
    }

    public static class ListenerList {
        final CopyOnWriteArrayList<c> list = new CopyOnWriteArrayList<>();

        public void a(c listener) {
            if (!list.contains(listener)) list.add(listener);
        }
    }

    /** The hub, once started. */
    public g_2 b() {
        return this;
    }

    public synchronized void a(Context context, h_2 request) {
        Context app = context.getApplicationContext();
        prefs = app.getSharedPreferences("buytracker", Context.MODE_PRIVATE);
        String aid = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        new Thread(() -> {
            int tries = request.d ? 3 : 1;
            for (int i = 0; i < tries; i++) {
                if (fetch(aid, request.a)) break;
                try {
                    Thread.sleep(request.c);
                } catch (InterruptedException ex) {
                    return;
                }
            }
            if (request.b != null) request.b.run();
        }, "buytracker").start();
    }

    private boolean fetch(String aid, String tag) {
        HttpURLConnection con = null;
        try {
            String q = "aid=" + URLEncoder.encode(aid == null ? "" : aid, "UTF-8")
                    + "&tag=" + URLEncoder.encode(tag == null ? "" : tag, "UTF-8");
            con = (HttpURLConnection) new URL(new URL(ConstantsHolder.serverUrl()), "/buytracker/userinfo?" + q).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            if (con.getResponseCode() != 200) return false;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = con.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            String body = out.toString("UTF-8");
            JsonObject json = new Gson().fromJson(body, JsonObject.class);
            UserInfo info = new Gson().fromJson(json, UserInfo.class);
            SharedPreferences.Editor edit = prefs.edit().putString("user_info", new Gson().toJson(info));
            if (json.has("buyChannel")) edit.putString("buy_channel", json.get("buyChannel").getAsString());
            edit.apply();
            for (c listener : e.a.list) listener.a(info);
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            if (con != null) con.disconnect();
        }
    }
}
