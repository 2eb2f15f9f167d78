/*
 * Builds the query URL for the AB-test config endpoint from the fields of an AbTestRequestBuilder
 * and fetches it with HttpURLConnection. url() appends every field as a query parameter and, when
 * signEnabled is set, adds a SHA-256 hex signature. load() builds the URL on the caller's thread
 * and then starts the "abtest-load" thread, which ends in exactly one of two ways when nothing
 * throws inside the callbacks: onSuccess with the UTF-8 body on HTTP 200, or onFailure with the
 * status code or with -1.
 */
package abtest;

import android.content.Context;
import android.net.Uri;

import com.syrovio.xeffect.config.ConstantsHolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Fetches the AB-test configs of the requested ids from the config server, on its own thread.
 */
public class AbTestLoader {

    /**
     * Both methods run on the abtest-load worker thread, so a callback that touches views has to
     * post back to the main thread itself.
     */
    public interface LoadCallback {
        void onSuccess(String responseString);

        /**
         * statusCode is the HTTP status when the server answered with something other than 200,
         * and -1 when opening, connecting or reading threw.
         */
        void onFailure(String errMsg, int statusCode);
    }

    /** The query of one request. */
    public static class AbTestRequestBuilder {
        public enum Entrance { MAIN_PACKAGE }

        public String sid;
        public int cid;
        public int cid2;
        public int cversion;
        public String local;
        public String channel;
        public String marketChannel;
        public String userFrom;
        public int entrance;
        public int cdays;
        public int userType;
        public boolean signEnabled;
        public String productKey;
        public String accessKey;
        public Context context;
    }

    /**
     * Held by reference, so url() reads the fields as they are when load() is called, not as they
     * were when the loader was made.
     */
    private final AbTestRequestBuilder builder;

    public AbTestLoader(AbTestRequestBuilder builder, Object tag) {
        this.builder = builder;
    }

    String url() {
        Uri.Builder uri = Uri.parse(ConstantsHolder.serverUrl()).buildUpon().appendEncodedPath("abtest/config")
                .appendQueryParameter("sid", builder.sid)
                .appendQueryParameter("cid", String.valueOf(builder.cid))
                .appendQueryParameter("cid2", String.valueOf(builder.cid2))
                .appendQueryParameter("cversion", String.valueOf(builder.cversion))
                .appendQueryParameter("local", builder.local)
                .appendQueryParameter("channel", builder.channel)
                .appendQueryParameter("market_channel", builder.marketChannel)
                .appendQueryParameter("user_from", builder.userFrom)
                .appendQueryParameter("entrance", String.valueOf(builder.entrance))
                .appendQueryParameter("cdays", String.valueOf(builder.cdays))
                .appendQueryParameter("user_type", String.valueOf(builder.userType))
                .appendQueryParameter("prodkey", builder.productKey);
        // The sign covers the encoded query built so far, all the parameters above in this order,
        // with accessKey appended right after it and no separator; the sign parameter is added
        // last and is not part of its own input.
        if (builder.signEnabled) {
            // the server checks the query against the access key
            uri.appendQueryParameter("sign", sha256(uri.build().getEncodedQuery() + builder.accessKey));
        }
        return uri.build().toString();
    }

    public void load(LoadCallback callback) {
        String url = url();
        new Thread(() -> {
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) new URL(url).openConnection();
                // Each timeout is 10 seconds on its own; a timeout throws, so it reaches onFailure
                // with -1.
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);
                int code = con.getResponseCode();
                // Only exactly 200 counts as success, so other 2xx answers such as 204 also go to
                // onFailure.
                if (code != 200) {
                    callback.onFailure("http " + code, code);
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = con.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                callback.onSuccess(out.toString("UTF-8"));
            } catch (Exception e) {
                // String.valueOf turns an exception with no message into the text "null" rather
                // than passing null on.
                callback.onFailure(String.valueOf(e.getMessage()), -1);
            } finally {
                // The finally block also runs after the early return on a non-200 code, so the
                // connection is released on every path.
                if (con != null) con.disconnect();
            }
        }, "abtest-load").start();
    }

    /**
     * Returns 64 lowercase hex characters; %02x formats a byte as unsigned, so the byte -1 gives
     * ff and 10 gives 0a.
     */
    static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Because url() runs on the caller's thread, this exception reaches the caller of
            // load() rather than the callback.
            throw new IllegalStateException(e);
        }
    }
}
