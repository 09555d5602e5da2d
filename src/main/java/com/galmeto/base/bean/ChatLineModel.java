/*
 * Serializable chat line with public fields, plus two methods that build a new line from a
 * UserInfo. The enter-room variant sets action 261 and stores a JSON-encoded MsgModel in msg. The
 * VVIP variant sets action 268 and stores the plain VIP level string. Both return a fresh object
 * and leave the receiver unchanged.
 */
package com.galmeto.base.bean;

import com.quararen.json.JsonUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.R;
import com.galmeto.base.helper.UserInfoManager;

import java.io.Serializable;

public class ChatLineModel  implements Serializable {

    /**
     * The builders below set 261 for entering a room and 268 for VVIP.
     */
    public int userAction;
    public String userId;
    public String headPic;
    public String normal_Msg;
    public String vipLevel;
    public String nickName;
    public String msg;
    public String honuorImg;
    public int isVipEffects;
    public boolean isAgent;
    public boolean isMember;


    public ChatLineModel setEnterRoomMedel(UserInfo userInfo) {
        // A new object is filled and returned. The instance this is called on is not modified.
        ChatLineModel chatLineModel = new ChatLineModel();
        // 进入房间消息
        chatLineModel.userAction = 261;
        chatLineModel.nickName = userInfo.getNickname();
        chatLineModel.userId = userInfo.getUid();
        chatLineModel.headPic = userInfo.getAvatar();
        // Localized text taken from the application resources, so it follows the app locale.
        chatLineModel.normal_Msg = AppCache.getApp().getResources().getString(R.string.into_livingroom);
        chatLineModel.isMember = userInfo.isMember();
        chatLineModel.isAgent = userInfo.isIs_agent();
        chatLineModel.isVipEffects = userInfo.isIs_vip_effects();
        MsgModel msgModel = new MsgModel();
        // Calls getVip() and getMedals() on returned objects without null checks, so both must be
        // non-null or this line throws.
        msgModel.fill(String.valueOf(userInfo.getLevel()), chatLineModel.normal_Msg, userInfo.getNickname(), userInfo.getUid(), userInfo.getVip().getOnimg(),UserInfoManager.INSTANCE.getUserInfo().getMedals().getOnimg(), userInfo.getAdorable(), userInfo.getNickname(), userInfo.getGuard_tag(), userInfo.isMember(), userInfo.isIs_agent());
        msgModel.vipLevel = userInfo.getVip().getLevel();
        // msg carries MsgModel as JSON text, and readers must decode it back. In the VVIP variant,
        // msg is a plain level string instead.
        chatLineModel.msg = JsonUtil.toJson(msgModel);
        return chatLineModel;

    }

    public ChatLineModel setVVipModel(UserInfo userInfo) {
        ChatLineModel chatLineModel = new ChatLineModel();
        // VVIP消息
        chatLineModel.userAction = 268;
        chatLineModel.nickName = userInfo.getNickname();
        chatLineModel.userId = userInfo.getUid();
        chatLineModel.headPic = userInfo.getAvatar();
        // Only the VIP level is stored. normal_Msg and the JSON payload are left null.
        chatLineModel.msg = userInfo.getVip().getLevel();
        chatLineModel.isMember = userInfo.isMember();
        chatLineModel.isAgent = userInfo.isIs_agent();
        chatLineModel.isVipEffects = userInfo.isIs_vip_effects();
        return chatLineModel;
    }

    @Override
    public String toString() {
        // isVipEffects, isAgent and isMember are not part of this text.
        return "ChatLineModel{" +
                "userAction=" + userAction +
                ", userId='" + userId + '\'' +
                ", headPic='" + headPic + '\'' +
                ", normal_Msg='" + normal_Msg + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", nickName='" + nickName + '\'' +
                ", msg='" + msg + '\'' +
                ", honuorImg='" + honuorImg + '\'' +
                '}';
    }
}
