/*
 * Chooses the view holder class for a chat message. A static map from message class to holder
 * class is filled when the class loads and can be extended with register. getViewHolderClass
 * checks the built-in text, image and sound element types first, then looks up the map. Anything
 * else falls back to MsgViewHolderUnknown. getViewHolderTypes lists every holder class that can be
 * returned.
 */
package com.galmeto.module.chat.vh;

import com.galmeto.base.msg.custom.AutoPicMessage;
import com.galmeto.base.msg.custom.BannedMessage;
import com.galmeto.base.msg.custom.GiftInfoMessage;
import com.galmeto.base.msg.custom.GuildInviteAcceptMessage;
import com.galmeto.base.msg.custom.GuildInviteMessage;
import com.galmeto.base.msg.custom.GuildInviteRefuseMessage;
import com.galmeto.base.msg.custom.GuildJoinMessage;
import com.galmeto.base.msg.custom.GuildLeaveMessage;
import com.galmeto.base.msg.custom.LiveOpenBroadcastMessage;
import com.galmeto.base.msg.custom.PeiliaoCallMessage;
import com.galmeto.base.msg.custom.PeiliaoHangupMessage;
import com.galmeto.base.msg.custom.RedEnvelopesMessage;
import com.galmeto.base.msg.system.OpenRedEnvelopesMessage;
import com.galmeto.base.msg.system.UnBannedMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.PicMessage;
import com.galmeto.im.msg.TextMessage;
import com.galmeto.im.msg.VoiceMessage;
import com.tencent.imsdk.TIMElemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 内置消息ViewHolder的工厂类
 */
public class MsgViewHolderFactory {
    /**
     * Keyed by the exact runtime message class; each key holds only its most recent registration.
     */
    private static HashMap<Class<? extends IMMessage>, Class<? extends MsgViewHolderBase>> typeMap = new HashMap<>();

    static {
        // Text, picture and voice holders are also registered here, although getViewHolderClass
        // picks them by element type before checking the map.
        register(TextMessage.class, MsgViewHolderText.class);
        register(PicMessage.class, MsgViewHolderPic.class);
        register(VoiceMessage.class, MsgViewHolderVoice.class);
        register(GuildInviteMessage.class, MsgViewHolderGuildInvite.class);
        register(GuildInviteAcceptMessage.class, MsgViewHolderTip.class);
        register(GuildInviteRefuseMessage.class, MsgViewHolderTip.class);
        register(GuildJoinMessage.class, MsgViewHolderTip.class);
        register(GuildLeaveMessage.class, MsgViewHolderTip.class);
        register(RedEnvelopesMessage.class, MsgViewHolderRedEnvelopes.class);
        register(OpenRedEnvelopesMessage.class, MsgViewHolderTip.class);
        register(BannedMessage.class, MsgViewHolderTip.class);
        register(UnBannedMessage.class, MsgViewHolderTip.class);
        register(LiveOpenBroadcastMessage.class, MsgViewHolderOpenLive.class);
        register(GiftInfoMessage.class, MsgViewHolderGiftInfo.class);
        register(PeiliaoCallMessage.class, MsgViewHolderCall.class);
        register(PeiliaoHangupMessage.class, MsgViewHolderHangup.class);
        register(AutoPicMessage.class, MsgViewHolderAutoPic.class);
    }

    /**
     * Lists the mapped holder classes in HashMap order, then Text and Unknown. A holder registered
     * for several message types appears once per registration; for example, MsgViewHolderTip
     * appears seven times.
     */
    public static List<Class<? extends MsgViewHolderBase>> getViewHolderTypes() {
        List<Class<? extends MsgViewHolderBase>> typeList = new ArrayList<>();
        typeList.addAll(typeMap.values());
        typeList.add(MsgViewHolderText.class);
        typeList.add(MsgViewHolderUnknown.class);
        return typeList;
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderClass(IMMessage message) {
        Class<? extends MsgViewHolderBase> vhClass = null;
        // The element type is checked before the map, so a message whose type is Text, Image or
        // Sound always gets the built-in holder, whatever its class.
        if (message.getMsgType() == TIMElemType.Text) {
            vhClass = MsgViewHolderText.class;
        } else if (message.getMsgType() == TIMElemType.Image) {
            vhClass = MsgViewHolderPic.class;
        } else if (message.getMsgType() == TIMElemType.Sound) {
            vhClass = MsgViewHolderVoice.class;
        } else {
            // Uses getClass(), so a subclass of a registered message that is not registered itself
            // finds nothing and falls back to Unknown.
            vhClass = typeMap.get(message.getClass());
        }
        if (vhClass == null) {
            vhClass = MsgViewHolderUnknown.class;
        }
        return vhClass;
    }

    /**
     * HashMap.put replaces any existing mapping, so a later call overrides an earlier one for the
     * same message class, including those from the static block.
     */
    public static void register(Class<? extends IMMessage> message, Class<? extends MsgViewHolderBase> vhClass) {
        typeMap.put(message, vhClass);
    }
}
