// Stand-in for Google Play services' GoogleSignInOptions (not usable here): what a sign-in asks for.
package com.google.android.gms.auth.api.signin;

/**
 * Keeps only whether email is requested and the client IDs for an ID token and a server auth code;
 * it holds no scopes and has no getters, so these settings never change what a sign-in returns.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null, null);

    private final boolean requestEmail;
    private final String idTokenClientId;
    private final String serverAuthCodeClientId;

    private GoogleSignInOptions(boolean requestEmail, String idTokenClientId, String serverAuthCodeClientId) {
        this.requestEmail = requestEmail;
        this.idTokenClientId = idTokenClientId;
        this.serverAuthCodeClientId = serverAuthCodeClientId;
    }

    public static final class Builder {
        private boolean requestEmail;
        private String idTokenClientId;
        private String serverAuthCodeClientId;

        public Builder(GoogleSignInOptions options) {
            requestEmail = options.requestEmail;
            idTokenClientId = options.idTokenClientId;
            serverAuthCodeClientId = options.serverAuthCodeClientId;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            serverAuthCodeClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail, idTokenClientId, serverAuthCodeClientId);
        }
    }
}
