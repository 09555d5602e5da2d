// Stand-in for the Facebook Android SDK's CallbackManager (not usable here). The stand-in login and share
// dialogs answer at once, so no activity result is ever waiting for this manager.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
