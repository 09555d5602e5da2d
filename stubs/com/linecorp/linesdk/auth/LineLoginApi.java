// Stand-in for the LINE SDK's LineLoginApi (not usable here: LINE login is LINE's app and servers). The
// login result signs in nobody and reports a cancel, unless a test sets profile (or the start command
// sets the system property "stub.line.account" to "userId" or "userId:displayName"); then it answers with
// that user.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {

    /** The user the next login result answers with; null signs in nobody. */
    public static volatile LineProfile profile = fromProperty();

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent("com.linecorp.linesdk.LOGIN").setPackage(context.getPackageName())
                .putExtra("channelId", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        LineProfile signedIn = profile;
        if (signedIn == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null);
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS, signedIn);
    }

    private static LineProfile fromProperty() {
        String value = System.getProperty("stub.line.account");
        if (value == null || value.isEmpty()) {
            return null;
        }
        String[] parts = value.split(":", 2);
        return new LineProfile(parts[0], parts.length > 1 ? parts[1] : parts[0], Uri.EMPTY);
    }
}
