// Stand-in for the Facebook Android SDK's GraphRequest (not usable here: the Graph API is Facebook's
// server). A "me" request answers from the account the stand-in LoginManager signed in.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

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

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread with the signed-in user's id, name and (empty) picture. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                JSONObject me = new JSONObject()
                        .put("id", accessToken.getUserId())
                        .put("name", LoginManager.accountName != null ? LoginManager.accountName : accessToken.getUserId())
                        .put("picture", new JSONObject().put("data", new JSONObject().put("url", "")));
                callback.onCompleted(me, new GraphResponse(me));
            } catch (JSONException e) {
                throw new FacebookException(e.getMessage());
            }
        });
    }
}
