// Stand-in for the Facebook SDK: the token of the logged-in user, which keeps the profile JSON
// the login answered with. There is no current token before a login.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final String profile;

    /**
     * The token string is derived from the profile's "id".
     */
    public AccessToken(JSONObject profile, Collection<String> permissions) {
        this.userId = profile.optString("id");
        this.token = "token-" + userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
        this.profile = profile.toString();
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Set by a successful login; pass null to log out (e.g. between tests).
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    /**
     * A fresh copy of the profile, so callers cannot change the one kept here.
     */
    JSONObject getProfile() {
        try {
            return new JSONObject(profile);
        } catch (JSONException e) {
            // Not reached: the string came from a JSONObject.
            throw new IllegalStateException(e);
        }
    }
}
