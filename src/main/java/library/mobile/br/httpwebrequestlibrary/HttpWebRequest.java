/*
 * Sends a GET or POST request built from a map of arguments on an AsyncTask pool thread, using the
 * HttpRequest library, and hands the response body to whichever listeners are set. Callers set
 * listeners and, optionally, a timeout through setTimeout or enableTimeout before calling execute.
 * execute first starts the stored timeout runnable, then launches the task. If the Timer fires
 * first, it sets the synchronized timeout flag and calls onTimeout. While that flag is set,
 * onPostExecute discards the result.
 */
package library.mobile.br.httpwebrequestlibrary;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import library.mobile.br.httpwebrequestlibrary.utils.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpWebRequest {

    /**
     * The timeout task checks this for null before shutting down its connection manager.
     */
    private DefaultHttpClient httpClient;
    private String url;
    /**
     * Sent as the POST form body, or turned into a string by StringUtils.mapToString and appended
     * to the URL for GET.
     */
    private Map<String, Object> args;
    private AsyncTask<Void, Void, String> connectionThread;
    private ResponseListener responseListener;
    private BasicResponseListener basicResponseListener;
    private HttpRequestMethod requestMethod;
    private boolean isAutoRetry;
    private int maxNumberOfRetries;
    private int numberOfRetries;
    private ConnectionListener connectionListener;
    private TimeoutListener timeoutListener;
    /**
     * Reset by execute and then set in doInBackground purely from whether the response came back
     * null.
     */
    private boolean requestFailed;
    private Timer abortConnectionTimer;
    /**
     * Delay in milliseconds passed to Timer.schedule; it is read when the runnable runs, not when
     * setTimeout is called.
     */
    private long timeoutForRequest;
    /**
     * 30000 ms, so enableTimeout gives a 30 second limit.
     */
    private static final long DEFAULT_TIMEOUT = 30000;
    private static final long RETRY_INTERVAL = 5000;
    /**
     * Built by setTimeout and run by execute; while null, execute starts no timer.
     */
    private Runnable runnableTimeOutInitialization;
    private boolean shouldTryAgain;
    private boolean connectionWasFailed;
    /**
     * Written by the Timer thread and read on the UI thread, hence the synchronized accessors.
     */
    private boolean isTimeoutExceeded;

    public enum HttpRequestMethod {
        GET, POST
    }

    public enum ReconnectionErrorType {
        MAX_NUMBER_OF_RETRIES, DISABLED_RETRY
    }

    {

        // The instance initializer runs before each constructor, so all three share these
        // defaults.
        maxNumberOfRetries = -1;
        numberOfRetries = 0;

    }

    public HttpWebRequest(String url, Map<String, Object> args, HttpRequestMethod requestMethod) {

        this.url = url;
        this.args = args;
        this.requestMethod = requestMethod;
        this.isAutoRetry = false;

    }

    public HttpWebRequest(String url, Map<String, Object> args, HttpRequestMethod requestMethod,
                          BasicResponseListener listener) {

        this.url = url;
        this.args = args;
        this.requestMethod = requestMethod;
        this.basicResponseListener = listener;
        this.isAutoRetry = false;

    }

    public HttpWebRequest(String url, Map<String, Object> args, HttpRequestMethod requestMethod,
                          ResponseListener listener) {
        this.url = url;
        this.args = args;
        this.requestMethod = requestMethod;
        this.responseListener = listener;
        this.isAutoRetry = false;

    }

    public synchronized boolean isTimeoutExceeded(){
        return isTimeoutExceeded;
    }

    public synchronized void setTimeoutExceeded(boolean value){
        isTimeoutExceeded = value;
    }

    public void setBasicResponseListener(BasicResponseListener basicResponseListener) {
        this.basicResponseListener = basicResponseListener;

    }

    public void setResponseListener(ResponseListener listener){
        responseListener = listener;
    }

    public void setAutoRetry(boolean autoRetry){
        isAutoRetry = autoRetry;
    }

    public void setConnectionListener(ConnectionListener listener){
        connectionListener = listener;
    }

    public void setMaxNumberOfRetries(int limit){
        maxNumberOfRetries = limit;
    }

    /**
     * requestFailed is reset before each run, and each call starts a separate task, which judges
     * its own response. A timeout set before starts counting here.
     */
    public void execute(Activity activity){
        requestFailed = false;
        // The timer starts before the task is queued, so the limit covers time waiting in the
        // executor as well as the request itself.
        if (runnableTimeOutInitialization != null) runnableTimeOutInitialization.run();
            AsyncTask<Void, Void, String> thread = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // Pool threads are reused, so this priority and name stay on the worker thread
                    // after the task ends.
                    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                    Thread.currentThread().setName("HttpWebRequest");
                    String response = null;
                    try {
                        if (requestMethod == HttpRequestMethod.POST) {
                            // form encodes the map as the request body; body() reads the whole
                            // response as a string and wraps I/O errors in HttpRequestException.
                            HttpRequest httpRequest = HttpRequest.post(url).form(args);
                            response = httpRequest.body();
                            String log = url + StringUtils.mapToString(args);
                            Log.d("ÔnibusManaus", log);

                        } else if (requestMethod == HttpRequestMethod.GET) {
                            // For GET, the arguments reach the server only through the string
                            // mapToString appends to the URL.
                            HttpRequest httpRequest = HttpRequest.get(url + StringUtils.mapToString(args));
                            response = httpRequest.body();
                        }
                    } catch (HttpRequest.HttpRequestException | NullPointerException e) {
                        requestFailed = true;

                    }

                    // The final failure state depends only on whether a body was read.
                    if (response != null) {

                        requestFailed = false;

                    } else {

                        requestFailed = true;

                    }

                    return response;
                }

                @Override
                protected void onPostExecute(String response) {

                    // This runs on the UI thread. A timed-out request was already reported by
                    // onTimeout, so its late result is dropped.
                    if (abortConnectionTimer != null) abortConnectionTimer.cancel();
                    if (isTimeoutExceeded()) return;
                    // The basic listener gets exactly one callback. With both listeners set and a
                    // null response, only onFail runs, because responseListener is never told
                    // about failures.
                    if (basicResponseListener != null && response == null) {
                        basicResponseListener.onFail();

                    } else if (basicResponseListener != null){
                        basicResponseListener.onSuccess(response);

                    }
                    if (responseListener != null && response != null) responseListener.onSuccess(response);

                }

            };

            // The thread-pool executor lets several requests run in parallel instead of queuing
            // behind each other on AsyncTask's serial default.
            thread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Joins the pairs as URL-encoded UTF-8 name=value entries separated by '&'. For example, q="a
     * b", n="1" gives "q=a+b&n=1", and an empty list gives "".
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params)
        {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    public void enableTimeout(final TimeoutListener timeoutListener){
        setTimeout(DEFAULT_TIMEOUT, timeoutListener);
    }

    /**
     * Only stores the timeout and builds the runnable. The timer starts when execute runs
     * runnableTimeOutInitialization.
     */
    public void setTimeout(final long timeout, final TimeoutListener timeoutListener) {

        // A later call replaces both the delay and the runnable, so only the last setting takes
        // effect on the next execute.
        timeoutForRequest = timeout;

        runnableTimeOutInitialization = new Runnable() {
            @Override
            public void run() {

                // A null argument leaves any earlier listener in the field, but the timer task
                // below uses the captured parameter, not this field.
                if (timeoutListener != null) {

                    HttpWebRequest.this.timeoutListener = timeoutListener;

                }

                // Each execute creates a fresh Timer; onPostExecute cancels it if the request
                // finishes first.
                abortConnectionTimer = new Timer();
                abortConnectionTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The flag is set before notifying, so an onPostExecute that runs
                        // afterwards drops the late result.
                        setTimeoutExceeded(true);
                        if (httpClient != null && httpClient.getConnectionManager() != null)
                            httpClient.getConnectionManager().shutdown(); //Shutdown connection manually
                        // onTimeout runs on the Timer's own thread, not the UI thread.
                        if (timeoutListener != null) timeoutListener.onTimeout();
                    }
                }, timeoutForRequest);
            }


        };
    }

}
