/*
 * Wraps Facebook login and the Graph me request behind one shared instance per Context.
 * connectToFacebook starts the login with read permissions and registers this object as the
 * callback. The hosting Activity must forward onActivityResult here so the CallbackManager from
 * that call can deliver the result, which reaches the stored FacebookLoginListener only on
 * success. requestFacebookProfile maps the me response into a FacebookProfile and passes it to a
 * FacebookResponseListener.
 */
package com.ralretix.manaus.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ralretix.manaus.model.FacebookProfile;
import com.ralretix.manaus.service.Storage;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookManager
        implements FacebookCallback<LoginResult> {

    private static FacebookManager facebookManager;
    private final Context context;
    private final String[] facebookPermission = {"public_profile", "email", "user_friends"};
    private FacebookLoginListener facebookLoginListener;

    public FacebookManager(Context context) {
        this.context = context;
    }

    public static FacebookManager getInstance(Context context) {
        Storage.getInstance(context);
        // A new screen gets a new manager, so login never starts from a closed one.
        if (facebookManager == null || facebookManager.context != context)
            facebookManager = new FacebookManager(context);
        return facebookManager;
    }

    public void connectToFacebook(FacebookLoginListener listener) {

        // Each login gets a fresh CallbackManager, and onActivityResult forwards to whichever was
        // created last.
        callbackManager = CallbackManager.Factory.create();
        // A null listener keeps the one from an earlier call, which is how connectToFacebook()
        // with no argument reuses it.
        if (listener != null) {
            facebookLoginListener = listener;
        }
        // The cast requires the context to be an Activity.
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList(facebookPermission));
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    public void connectToFacebook() {
        connectToFacebook(null);
    }

    public void requestFacebookProfile(AccessToken accessToken, final FacebookResponseListener listener) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        // A failed Graph call arrives with a null object, which routes to onFail.
                        if (response != null && object != null) {
                            FacebookProfile facebookProfile = new FacebookProfile();
                            // optString gives an empty string for any of these fields missing from
                            // the response.
                            facebookProfile.setId(object.optString("id"));
                            facebookProfile.setName(object.optString("name"));
                            facebookProfile.setLink_perfil(object.optString("link"));
                            facebookProfile.setEmail(object.optString("email"));
                            facebookProfile.setSexo(object.optString("gender"));
                            listener.onSuccess(facebookProfile);
                        } else {
                            listener.onFail();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Limits the response to the five fields read below.
        parameters.putString("fields", "id,name,link,email,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        if (facebookLoginListener != null)
            facebookLoginListener.afterLogin(loginResult);
    }

    /**
     * Cancel and error are ignored, so a login listener hears only about successful logins.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException e) {
    }

    public interface FacebookResponseListener {
        void onSuccess(FacebookProfile facebookProfile);
        void onFail();
    }

    private CallbackManager callbackManager;

    /**
     * Must be called from the Activity's onActivityResult after connectToFacebook has run; before
     * that, callbackManager is null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public interface FacebookLoginListener {
        void afterLogin(LoginResult loginResult);
    }

    private static FacebookProfile facebookProfile;

}
