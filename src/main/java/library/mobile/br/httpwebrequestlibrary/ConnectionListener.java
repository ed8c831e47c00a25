/*
 * Callbacks for failed requests, scheduled retries and reaching the retry limit.
 */
package library.mobile.br.httpwebrequestlibrary;

import java.util.Date;

public interface ConnectionListener {

    public void onFailedRequest(HttpWebRequest.ReconnectionErrorType reconnectionErrorType);
    public void onRetry(Date dateToBeRetried, int retryNumber);
    public void onMaxNumberOfRetriesReached();

}
