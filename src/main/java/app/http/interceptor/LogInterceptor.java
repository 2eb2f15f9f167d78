/*
 * Logs each request and its response when debug logging is on, and otherwise passes the request
 * straight through with no extra work. It times the exchange with System.nanoTime and copies the
 * request body into a buffer to read it as UTF-8. It peeks at up to 1 MiB of the response body, so
 * the response handed back still has its full, unread body. Network failures are logged as errors
 * and rethrown unchanged.
 */
package app.http.interceptor;

import common.log.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * http client 的请求响应日志
 */
public class LogInterceptor implements Interceptor {

    public static final String TAG = "BuyTracker_http";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if(!LogUtil.isDebugEnabled()) {
            return chain.proceed(request);
        }

        long st = System.nanoTime();

        String requestString = null;
        if (request.body() != null) {
            try {
                // The body is written into an okio Buffer and read back as UTF-8 text; an
                // IOException here only loses the logged body and does not stop the call.
                Request mCopyRequest = request.newBuilder().build();
                Buffer buffer = new Buffer();
                mCopyRequest.body().writeTo(buffer);
                requestString = buffer.readUtf8();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String.format(
                        "--> %s [%d]\u53d1\u9001\u8bf7\u6c42: %s  %nCacheControl:%s %nBody: %s %non connection: %s %nHeaders:[%n%s]",
                        request.method(), request.hashCode()
                        , request.url(), request.cacheControl(), requestString
                        , chain.connection(), request.headers());

        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException throwable) {
            LogUtil.error(TAG, String.format("<-- %s [%d] network fail-->url:%s reason:%n %s %s",
                    request.method(), request.hashCode(), request.url().toString(), throwable.getClass().getSimpleName(), throwable.getLocalizedMessage()));
            throw throwable;
        }
        long endTime = System.nanoTime();
        // peekBody copies at most 1024 * 1024 bytes without consuming the real body, so the caller
        // can still read the response returned below.
        final ResponseBody body = response.peekBody(1024 * 1024);
        String.format(
                        "", request.method(), request.hashCode()
                        , response.request().url(), response.code()
                        , (endTime - st) / 1e6
                        , response.cacheResponse() != null ? "cache" : "network"
                        , response.cacheControl()
                        , response.headers()
                        , body.string());
        return response;
    }
}
