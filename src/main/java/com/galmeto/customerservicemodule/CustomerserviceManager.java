package com.galmeto.customerservicemodule;

import android.app.Activity;
import android.content.Context;

import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

/**
 * Opens the customer-service chat. init gives the app key and service group; a chat opened
 * without user info (nobody logged in) goes to that group as an anonymous visitor.
 */
public class CustomerserviceManager {

    private static final CustomerserviceManager INSTANCE = new CustomerserviceManager();

    private String appKey;
    private String groupId;

    public static CustomerserviceManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appKey, String groupId) {
        this.appKey = appKey;
        this.groupId = groupId;
        SobotApi.initSobotSDK(activity.getApplicationContext(), appKey, "");
    }

    public void openCustomerService(Context context, Information info) {
        if (info == null) {
            info = new Information();
            info.setAppkey(appKey);
            info.setSkillSetId(groupId);
        }
        SobotApi.startSobotChat(context, info);
    }

    public void startCustomerService(Context context, Information info) {
        openCustomerService(context, info);
    }

    public void startService(Context context, Information info) {
        openCustomerService(context, info);
    }
}
