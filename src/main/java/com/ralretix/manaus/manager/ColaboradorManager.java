/*
 * Sends lists of onibus ids to add and remove for an idBairroDePara to a remote service. The
 * four-argument contribute call first fetches the Facebook profile and posts it with
 * acao=autenticar to obtain and store id_colaborador. It then calls the five-argument overload,
 * which posts acao=contribuir with the two lists. Each failure along the profile and authenticate
 * steps ends in statusListener.onFail followed by onFinally. Both requests run through
 * HttpWebRequest and need the context to be an Activity.
 */
package com.ralretix.manaus.manager;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.ralretix.manaus.model.FacebookProfile;
import com.ralretix.manaus.service.Storage;
import com.ralretix.manaus.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import library.mobile.br.httpwebrequestlibrary.BasicResponseListener;
import library.mobile.br.httpwebrequestlibrary.HttpWebRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ColaboradorManager {

    /**
     * The authenticate and contribute requests both go to this one endpoint and are told apart by
     * the acao argument.
     */
    private final String url = "https://busapp.example/servicoApp/contribuir.php";
    private final Context context;

    public enum ContributionType {ADD, REMOVE}

    /**
     * In every path below that reaches the listener, onFinally comes right after onSuccess or
     * onFail.
     */
    public interface StatusListener {
        void onSuccess();
        void onFinally();
        void onFail();
    }

    public ColaboradorManager(Context context) {
        this.context = context;
    }

    public void contributeWithOnibusEmBairroDePara(
            final String idBairroDePara,
            final ArrayList<String> listOnibusAdd,
            final ArrayList<String> listOnibusRemove,
            final StatusListener statusListener) {

        // Uses the current access token. If the Graph request returns no user object, onFail and
        // onFinally run and nothing is posted to url.
        FacebookManager.getInstance(context).requestFacebookProfile(
                AccessToken.getCurrentAccessToken(), new FacebookManager.FacebookResponseListener() {
                    @Override
                    public void onSuccess(FacebookProfile facebookProfile) {

                        getIdColaborador(facebookProfile, new RegisterColaboradorListener() {
                            @Override
                            public void onRegistered(String idColaborador) {
                                // Authentication runs before every contribution, even when an id
                                // is already stored.
                                contributeWithOnibusEmBairroDePara(idColaborador, idBairroDePara, listOnibusAdd,
                                        listOnibusRemove, statusListener);
                            }

                            @Override
                            public void onFailedRequest() {
                                statusListener.onFail();
                                statusListener.onFinally();
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        statusListener.onFail();
                        statusListener.onFinally();
                    }
                });

    }

    public interface RegisterColaboradorListener {
        void onRegistered(String idColaborador);
        void onFailedRequest();
    }

    public void getIdColaborador(FacebookProfile facebookProfile, @NonNull final RegisterColaboradorListener listener) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(facebookProfile);
        // Round-tripping through Gson turns each serialised profile field into a POST argument.
        // Fields Gson leaves out, such as nulls under default settings, are not sent.
        Map<String, Object> args = new Gson().fromJson(jsonString, new TypeToken<HashMap<String, Object>>() {}.getType());
        args.put("acao", "autenticar");

        HttpWebRequest webRequest = new HttpWebRequest(url, args, HttpWebRequest.HttpRequestMethod.POST);
        webRequest.setBasicResponseListener(new BasicResponseListener() {
            @Override
            public void onSuccess(String jsonResponse) {
                try {
                    // optString yields an empty string when id_colaborador is absent, and that
                    // value is still stored and passed on to onRegistered.
                    String idColaborador = new JSONObject(jsonResponse).optString("id_colaborador");
                    Storage.getInstance(context).addToStorage("idColaborador", idColaborador);
                    listener.onRegistered(idColaborador);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailedRequest();
                }
            }

            @Override
            public void onFail() {
                listener.onFailedRequest();
            }
        });
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        webRequest.execute((Activity) context);
    }

    public void contributeWithOnibusEmBairroDePara(final String idColaborador, final String idBairroDePara,
                           final ArrayList<String> listOnibusAdd,
                           final ArrayList<String> listOnibusRemove, final StatusListener statusListener) {
        // Sends only when some id is stored; otherwise it returns without calling statusListener,
        // so onFinally does not fire.
        if (hasIdColaboradorStored()) {
            Map<String, Object> args = new HashMap<>();
            args.put("id_colaborador", idColaborador);
            args.put("id_de_para", idBairroDePara);
            args.put("acao", "contribuir");

            // A null list omits the argument entirely, while an empty list still sends it with
            // whatever StringUtils.join returns for no items.
            if (listOnibusAdd != null)
                args.put("adicionar_onibus", "" + StringUtils.join(listOnibusAdd, ","));
            if (listOnibusRemove != null)
                args.put("remover_onibus", "" + StringUtils.join(listOnibusRemove, ","));

            HttpWebRequest webRequest = new HttpWebRequest(url, args, HttpWebRequest.HttpRequestMethod.POST);
            webRequest.setBasicResponseListener(new BasicResponseListener() {
                @Override
                public void onSuccess(String response) {
                    // Success needs a status of exactly 1. A reply {"status":1} calls onSuccess,
                    // while {"status":0}, a missing status or an empty body, which Gson parses to
                    // null, calls onFail. onFinally follows either one.
                    ContributionMessage contributionMessage = new Gson().fromJson(response, ContributionMessage.class);
                    // Unlike the profile path, this path tolerates a null statusListener.
                    if (statusListener!=null) {
                        if (contributionMessage != null && Integer.valueOf(1).equals(contributionMessage.getStatus())) {
                            statusListener.onSuccess();
                        } else {
                            statusListener.onFail();
                        }
                        statusListener.onFinally();
                    }
                }

                @Override
                public void onFail() {
                    if (statusListener!=null) {
                        statusListener.onFail();
                        statusListener.onFinally();
                    }
                }
            });
            webRequest.execute((Activity)context);
        }
    }

    /**
     * Checks only that the key is present, not its value, so an empty stored id also counts.
     */
    public boolean hasIdColaboradorStored() {
        return Storage.getInstance(context)
                .hasKey("idColaborador");
    }

    public void getIdColaborador(@NonNull RegisterColaboradorListener listener) {
        // Reads the cached id without any network call and calls onRegistered synchronously with
        // whatever Storage returns for that key.
        listener.onRegistered(Storage.getInstance(context).getStringFromStorage("idColaborador"));
    }

    /**
     * Reply shape for the contribute request, filled by Gson from the status and message fields.
     */
    public class ContributionMessage {

        @Expose
        private Integer status;
        @Expose
        private String message;

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
