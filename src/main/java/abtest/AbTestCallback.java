/*
 * Receives the result of one A/B test request and passes it back to the AbTestManager held as the
 * request's listener. A non-empty success body is posted to the manager's main-thread handler for
 * parsing, and the retry policy is reset. An empty body or a failure goes to handleResponse, which
 * drives retries and reporting.
 */
package abtest;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.syrovio.xeffect.App;

import app.common.data.AdStatisticHandler;
import com.cs.bd.buytracker.data.http.model.vrf.Event;
import app.ads.core.event.EventBuilders;
public class AbTestCallback implements AbTestLoader.LoadCallback {

    /**
     * Its listener must be an AbTestManager, because both callbacks cast it to that type.
     */
    public final AbTestRequest requestHelper;
    /**
     * The ids that were requested. They travel with the response so that parsing and reporting use
     * the same order that was sent.
     */
    public final int[] abTestIds;

    public AbTestCallback(AbTestRequest requestHelper, int[] abTestIds) {
        this.requestHelper = requestHelper;
        this.abTestIds = abTestIds;
    }

    @Override
    public void onSuccess(String responseString) {
        if (!TextUtils.isEmpty(responseString)) {
            if (AdStatisticHandler.statisticReported) {
                Event.Builder afterEvent = EventBuilders.create();
                afterEvent.eventName = "ab_success_after";
                afterEvent.build().send();
            } else {
                Event.Builder aheadEvent = EventBuilders.create();
                aheadEvent.eventName = "ab_successt_ahead";
                aheadEvent.build().send();
            }
            AbTestManager manager = (AbTestManager) requestHelper.listener;
            if (!TextUtils.isEmpty(responseString)) {
                Handler handler = manager.handler;
                if (handler != null) {
                    // Message code 1 is the one AbTestManager.handleMessage parses. The ids go in
                    // the bundle under "abTestId".
                    Message message = handler.obtainMessage(1, responseString);
                    Bundle data = new Bundle();
                    data.putIntArray("abTestId", abTestIds);
                    message.setData(data);
                    message.sendToTarget();
                    // Retry state is reset only after the message has been posted, so a null
                    // handler leaves the earlier counters as they were. 28800000 is eight hours in
                    // milliseconds, the same value as the longest retry step in handleResponse.
                    RetryPolicy retryPolicy = RetryPolicy.getInstance(App.getAppContext());
                    retryPolicy.waitingForNetwork = false;
                    retryPolicy.retryCount = 0;
                    retryPolicy.schedule(28800000L);
                }
            }
            Event.Builder successEvent = EventBuilders.create();
            successEvent.eventName = "ab_success";
            successEvent.build().send();
        } else {
            ((AbTestManager) requestHelper.listener).handleResponse("网络获取数据为空", abTestIds, false, 200);
        }
    }

    /**
     * The server status code is passed on so it reaches the report. isRetry false makes this
     * failure count toward the backoff.
     */
    @Override
    public void onFailure(String errMsg, int statusCode) {
        ((AbTestManager) requestHelper.listener).handleResponse("请求失败", abTestIds, false, statusCode);
    }
}
