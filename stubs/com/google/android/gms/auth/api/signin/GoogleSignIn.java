// Stand-in for Google Play services' GoogleSignIn (not usable here: sign-in is done by Play services and
// Google's servers). The sign-in result signs in nobody and reports a cancel, unless a test sets account
// (or the start command sets the system property "stub.google.account" to an id token); then it answers
// with that account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.HashSet;

public final class GoogleSignIn {

    /** The account the next sign-in result answers with; null signs in nobody. */
    public static volatile GoogleSignInAccount account = fromProperty();

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount signedIn = account;
        if (signedIn == null) {
            return Task.forException(new ApiException(CommonStatusCodes.CANCELED));
        }
        return Task.forResult(signedIn);
    }

    private static GoogleSignInAccount fromProperty() {
        String idToken = System.getProperty("stub.google.account");
        if (idToken == null || idToken.isEmpty()) {
            return null;
        }
        return new GoogleSignInAccount(idToken,
                new HashSet<>(Arrays.asList(new Scope("openid"), new Scope("profile"), new Scope("email"))));
    }
}
