// Stand-in for the Facebook SDK: a "me" request answered from the profile kept in the access
// token, without any network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /**
     * The callback runs later on the main looper: with the profile (only the requested "fields",
     * if given) or, for a null token, with a null object and a response holding an error.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer();
            }
        });
    }

    private void answer() {
        if (callback == null)
            return;
        if (accessToken == null) {
            callback.onCompleted(null, new GraphResponse(null, new FacebookException("An active access token is required")));
            return;
        }
        JSONObject me = selectFields(accessToken.getProfile(), parameters.getString("fields"));
        callback.onCompleted(me, new GraphResponse(me, null));
    }

    private static JSONObject selectFields(JSONObject profile, String fields) {
        if (fields == null || fields.trim().isEmpty())
            return profile;
        JSONObject selected = new JSONObject();
        for (String field : fields.split(",")) {
            String name = field.trim();
            if (profile.has(name)) {
                try {
                    selected.put(name, profile.opt(name));
                } catch (JSONException e) {
                    // Not reached: the name is not empty and the value came from a JSONObject.
                    throw new IllegalStateException(e);
                }
            }
        }
        return selected;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
