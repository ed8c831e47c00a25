/*
 * Runs one HTTP GET or POST on an AsyncTask worker thread and hands the body back on the UI
 * thread. The constructor fixes the URL, arguments and mode. doInBackground sends the request,
 * keeps the body only for status 200, and turns URI or I/O failures into errorMessage. Unless the
 * task was cancelled, onPostExecute then calls either the subclass's onSuccess or its onError.
 * Subclasses supply onPreExecute, onSuccess and onError.
 */
package com.ralretix.manaus.gmaps.connection;

import android.os.AsyncTask;
import android.util.Log;

import library.mobile.br.httpwebrequestlibrary.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public abstract class HttpWebRequest extends AsyncTask<Void, Integer, String> {

    private final static String incorrectResponseOrStructureLabel = "A estrutura da requisição está incorreta ou a "
            + "resposta recebida é inválida. Ajuste e tente novamente.";
    public final static String tryAgainLabel = "Tente Novamente.";
    /**
     * Mode codes compared in doInBackground. Any other value sends nothing and leaves the response
     * null, so onPostExecute reports the fixed structure message.
     */
    public final static short GET = 1;
    public final static short POST = 2;
    private DefaultHttpClient httpclient;
    private Map<String, Object> args;
    private HttpResponse responseObject;
    private String responseString;
    private short requestMode;
    private String url;
    /**
     * Set only by the catch blocks. When it is null, a failed request falls back to
     * incorrectResponseOrStructureLabel.
     */
    private String errorMessage;

    public HttpWebRequest(String url, Map<String, Object> args, short requestMode) {
        this.url = url;
        this.args = args;
        this.requestMode = requestMode;
    }

    protected abstract void onPreExecute();

    @Override
    protected String doInBackground(Void... params) {
        Thread.currentThread().setName("HttWebRequest");
        httpclient = new DefaultHttpClient();
        try {
            if (requestMode == GET) {
                // For GET the arguments go into the URL itself, appended as
                // StringUtils.mapToString renders them. A malformed result raises
                // URISyntaxException, which is caught below.
                URI uri = new URI(url + StringUtils.mapToString(args));
                printLabel(uri);
                responseObject = httpclient.execute(new HttpGet(uri));
            } else if (requestMode == POST) {
                URI uri = new URI(url);
                printLabel(uri, args);
                HttpPost post = new HttpPost(uri);
                ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                for (String key : args.keySet()) {
                    // Each value is sent as its String.valueOf text, so a null value becomes the
                    // text null and numbers use their toString form.
                    nameValuePair.add(new BasicNameValuePair(key, String.valueOf(args.get(key))));
                }
                // The form is encoded as UTF-8 so non-ASCII values reach the server intact.
                post.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
                responseObject = httpclient.execute(post);
            }

            if (requestMode == GET || requestMode == POST) {
                StatusLine statusLine = responseObject.getStatusLine();
                // Only 200 counts as success; even another 2xx code such as 204 takes the error
                // branch.
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {

                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    responseObject.getEntity().writeTo(out);
                    out.close();
                    // Decoded with the platform default charset, because toString is called here
                    // without a charset.
                    responseString = out.toString();

                } else {

                    // Closing the content releases the connection before the failure is raised.
                    responseObject.getEntity().getContent().close();
                    // For example, a 404 with reason Not Found becomes the message [404] Not
                    // Found, which the IOException catch turns into errorMessage.
                    throw new IOException(String.format("[%d] %s", statusLine.getStatusCode(),
                            statusLine.getReasonPhrase()));

                }
            }
        } catch (URISyntaxException e) {
            // Message layout: the cause's message and a newline if there is a cause, then the
            // exception message, a newline and tryAgainLabel. With no cause, a 404 gives [404] Not
            // Found, a newline, then the retry text.
            errorMessage = (e.getCause() != null ? e.getCause().getMessage() + "\n" : "") + e.getMessage() + "\n" + tryAgainLabel;
        } catch (IOException e) {
            errorMessage = (e.getCause() != null ? e.getCause().getMessage() + "\n" : "") + e.getMessage() + "\n" + tryAgainLabel;
        }
        // Runs after success and after either caught exception, so the client's connections are
        // released on those paths.
        httpclient.getConnectionManager().shutdown();
        return responseString;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // A cancelled task reports nothing, neither success nor error.
        if (!isCancelled()) {
            Log.d("HttpWebRequest", "[HTTP Response] " + response);
            if (response != null) {
                onSuccess(response);
            } else {
                // onError runs here, on the UI thread, once: with the request's own error if any.
                onError(errorMessage != null ? errorMessage : incorrectResponseOrStructureLabel);
            }
        }
    }

    private void printLabel(URI uri) {
        Log.d("HttpWebRequest", "[HTTP GET] " + uri.toString());
    }

    private void printLabel(URI uri, Map<String, Object> args) {
        Log.d("HttpWebRequest", "[HTTP POST] " + uri.toString());
        Log.d("HttpWebRequest", "[HTTP POST] " + String.format("Arguments:\n"));
        for (String key : args.keySet()) {
            Log.d("HttpWebRequest", String.format("[%s] %s\n", key, String.valueOf(args.get(key))));
        }
    }

    public abstract void onError(String message);

    public abstract void onSuccess(String response);

}
