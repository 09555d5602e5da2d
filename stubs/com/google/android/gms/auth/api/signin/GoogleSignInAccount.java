// Stand-in for Google Play services' GoogleSignInAccount (not usable here): the signed-in account a test
// or the start command names.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public class GoogleSignInAccount {

    private final String idToken;
    private final Set<Scope> grantedScopes;

    public GoogleSignInAccount(String idToken, Set<Scope> grantedScopes) {
        this.idToken = idToken;
        this.grantedScopes = grantedScopes;
    }

    public String getIdToken() {
        return idToken;
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }
}
