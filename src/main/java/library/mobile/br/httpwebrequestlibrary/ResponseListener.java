/*
 * Callback that receives the response body only; null results are never delivered.
 */
package library.mobile.br.httpwebrequestlibrary;

public interface ResponseListener {

    public void onSuccess(String data);

}
