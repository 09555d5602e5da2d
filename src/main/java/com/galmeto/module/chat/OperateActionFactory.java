/*
 * Defines shared actions for the chat input's extra panel, each pairing a title, an icon resource
 * and an Intent whose action string names what the action does. Photo and camera use the system
 * pick and image capture actions, while red envelope, guild invite and gift use the app's own
 * action strings, which match the constants in Action.
 */
package com.galmeto.module.chat;

import android.content.Intent;

import com.quararen.ut.AppCache;
import com.galmeto.chatinput.bean.OperateAction;

public class OperateActionFactory {
    /**
     * Titles are resolved once when the class loads, so AppCache.getApp() must already return a usable
     * context by then.
     */
    public static final OperateAction PHOTO_ACTION = new OperateAction(AppCache.getApp().getString(R.string.photo),
                                                                       R.drawable.chat_btn_more_photo_n,
                                                                       new Intent("android.intent.action.PICK"));


    public static final OperateAction CAMERA_ACTION = new OperateAction(AppCache.getApp().getString(R.string.get_photo_capture),
                                                                        R.drawable.chat_btn_more_camera_n,
                                                                        new Intent("android.media.action.IMAGE_CAPTURE"));


    /**
     * Unlike the photo, camera and gift entries, this title and the next are fixed literals rather
     * than string resources.
     */
    public static final OperateAction RED_BAG_ACTION = new OperateAction("红包",
                                                                         R.drawable.chat_selector_operate_red_bag,
                                                                         new Intent("action_redenvelopes"));

    public static final OperateAction INVITE_GUILD_ACTION = new OperateAction("邀请入会",
                                                                              R.drawable.chat_selector_operate_invite_guild,
                                                                              new Intent("action_invite_guild"));
    /**
     * Gift takes its title from a resource and uses the action_gift string, matching
     * Action.ACTION_GIFT.
     */
    public static final OperateAction GIFT_ACTION         = new OperateAction(AppCache.getApp().getString(R.string.gift),
                                                                              R.drawable.chat_btn_gift_n,
                                                                              new Intent("action_gift"));

    /**
     * Action strings for comparing against an OperateAction's Intent; video and file have
     * constants here but no OperateAction in this class.
     */
    public static class Action {
        //相册
        public static final String ACTION_PICK = "android.intent.action.PICK";
        //相机
        public static final String ACTION_IMAGE_CAPTURE = "android.media.action.IMAGE_CAPTURE";
        //小视频
        public static final String ACTION_VIDEO = "action_video";
        //红包
        public static final String ACTION_RED_ENVELOPES = "action_redenvelopes";
        //邀请公会
        public static final String ACTION_INVITE_GUILD  = "action_invite_guild";
        //文件
        public static final String ACTION_FILE          = "action_file";
        //礼物
        public static final String ACTION_GIFT          = "action_gift";

    }
}
