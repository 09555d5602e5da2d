// Stand-in for the Sobot customer-service SDK's entry point (not served here): there is no
// customer-service cloud, so opening a chat shows the plain SobotChatActivity stand-in.
package com.sobot.chat;

import android.content.Context;
import android.content.Intent;

import com.sobot.chat.activity.SobotChatActivity;
import com.sobot.chat.api.model.Information;

public class SobotApi {

    private static String appkey;

    public static void initSobotSDK(Context context, String appkey, String partnerId) {
        SobotApi.appkey = appkey;
    }

    /** Opens the chat screen for info; an info without app key takes the one given at init. */
    public static void startSobotChat(Context context, Information info) {
        if (info.getAppkey() == null || info.getAppkey().isEmpty()) info.setAppkey(appkey);
        Intent intent = new Intent(context, SobotChatActivity.class);
        intent.putExtra(SobotChatActivity.EXTRA_INFO, info);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
