// Stand-in for the Facebook Android SDK's AccessToken (not usable here): the token the stand-in
// LoginManager hands out for the account a test or the start command names.
package com.facebook;

public final class AccessToken {

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
