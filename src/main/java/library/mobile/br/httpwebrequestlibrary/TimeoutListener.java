/*
 * Callback run on the Timer thread when a request exceeds its timeout.
 */
package library.mobile.br.httpwebrequestlibrary;

public interface TimeoutListener {

    public void onTimeout();

}
