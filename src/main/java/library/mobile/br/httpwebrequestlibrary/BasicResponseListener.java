/*
 * Callback that receives either the response body or a failure.
 */
package library.mobile.br.httpwebrequestlibrary;

public interface BasicResponseListener {

    public void onSuccess(String data);
    public void onFail();

}
