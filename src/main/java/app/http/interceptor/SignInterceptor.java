/*
 * Adds a JSON Content-Type header to every request. For GET and POST it also adds an X-Signature
 * header holding an HMAC keyed by the configured signKey over the method, path, query and body
 * text joined by newlines. Other methods go out unsigned.
 */
package app.http.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import app.Tracker;
import app.core.AppConfig;
import common.util.AppGlobals;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder().addHeader("Content-Type", "application/json").build();
        String url = request.url().toString();
        String method = request.method();
        String requestString = AppGlobals.bodyToString(request.body());
        String secretKey = AppConfig.get(Tracker.getInstance().getContext()).signKey;
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        String query = uri.getQuery();

        // Stays empty for methods other than GET or POST, so the isEmpty check below leaves those
        // requests without the header.
        String hmacSignaturet = "";
        if ("GET".equalsIgnoreCase(method)) {
            // For example, a GET to /a?b=1 with body text B signs the string "GET\n/a\nb=1\nB".
            hmacSignaturet = AppGlobals.hmacSign(secretKey, "GET\n" + path + "\n" + query + "\n" + requestString);
        } else if ("POST".equalsIgnoreCase(method)) {
            hmacSignaturet = AppGlobals.hmacSign(secretKey, "POST\n" + path + "\n" + query + "\n" + requestString);
        }
        request = TextUtils.isEmpty(hmacSignaturet) ? request :
                request.newBuilder().addHeader("X-Signature", hmacSignaturet).build();
        return chain.proceed(request);
    }
}
