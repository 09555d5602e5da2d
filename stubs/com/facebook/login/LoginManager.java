// Stand-in for the Facebook Android SDK's LoginManager (not usable here: sign-in is done by Facebook's
// app or servers). It signs in nobody and reports a cancel, unless a test sets accountId (or the start
// command sets the system property "stub.facebook.account" to "id" or "id:name"); then it signs in that
// account.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    /** The Facebook user id the next login answers with; null signs in nobody. */
    public static volatile String accountId = property(0);
    /** The display name of that user (the id when null). */
    public static volatile String accountName = property(1);

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        callback = null;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FacebookCallback<LoginResult> cb = callback;
            if (cb == null) {
                return;
            }
            String id = accountId;
            if (id == null) {
                cb.onCancel();
            } else {
                cb.onSuccess(new LoginResult(new AccessToken("token-" + id, id)));
            }
        });
    }

    private static String property(int part) {
        String value = System.getProperty("stub.facebook.account");
        if (value == null || value.isEmpty()) {
            return null;
        }
        String[] parts = value.split(":", 2);
        return part < parts.length ? parts[part] : null;
    }
}
