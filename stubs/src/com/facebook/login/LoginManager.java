// Stand-in for the Facebook SDK: starts the login as the Facebook app would (an activity started
// for result) and turns the activity result into a FacebookCallback<LoginResult> call.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class LoginManager {

    /**
     * Request code of the login activity started by logInWithReadPermissions.
     */
    public static final int REQUEST_CODE = 64206;

    /**
     * Action of the login Intent.
     */
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";

    /**
     * String array list extra of the login Intent with the requested permissions.
     */
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";

    /**
     * String extra of the result Intent: the profile as a JSON object (id, name, link, email,
     * gender). Without it a RESULT_OK login fails.
     */
    public static final String EXTRA_PROFILE = "com.facebook.login.PROFILE";

    private static LoginManager instance;

    private List<String> requestedPermissions = new ArrayList<String>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requestedPermissions = new ArrayList<String>(permissions);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(requestedPermissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                onLoginResult(resultCode, data, callback);
                return true;
            }
        });
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String profileJson = data != null ? data.getStringExtra(EXTRA_PROFILE) : null;
        if (resultCode != Activity.RESULT_OK || profileJson == null) {
            callback.onError(new FacebookException("Login failed: no profile in the result"));
            return;
        }
        JSONObject profile;
        try {
            profile = new JSONObject(profileJson);
        } catch (JSONException e) {
            callback.onError(new FacebookException("Login failed: the profile is not a JSON object"));
            return;
        }
        // The result may echo the requested permissions back; otherwise the last request's apply.
        List<String> permissions = data.getStringArrayListExtra(EXTRA_PERMISSIONS);
        if (permissions == null)
            permissions = requestedPermissions;
        AccessToken accessToken = new AccessToken(profile, permissions);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken, new HashSet<String>(permissions)));
    }
}
