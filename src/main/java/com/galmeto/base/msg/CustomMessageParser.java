/*
 * Encodes and decodes custom IM payloads: a JSON object whose userAction field holds a UserAction
 * code and whose value field holds the data for that code. packData builds this envelope. parse
 * looks only at the first element of an incoming TIMMessage. If that element is custom, its bytes
 * are read as JSON and its code picks the message class, which is built from the original
 * TIMMessage and then has parseFrom called on it. Everything else yields null: no elements, a
 * non-custom first element, malformed JSON, or a code with no case here, such as TYPE_un_banned or
 * TYPE_ACCEPT_RedEnvelopes.
 */
package com.galmeto.base.msg;

import com.galmeto.base.msg.custom.AutoPicMessage;
import com.galmeto.base.msg.custom.BannedMessage;
import com.galmeto.base.msg.custom.GiftInfoMessage;
import com.galmeto.base.msg.custom.GuildApplyMessage;
import com.galmeto.base.msg.custom.GuildInviteAcceptMessage;
import com.galmeto.base.msg.custom.GuildInviteMessage;
import com.galmeto.base.msg.custom.GuildInviteRefuseMessage;
import com.galmeto.base.msg.custom.GuildJoinMessage;
import com.galmeto.base.msg.custom.GuildLeaveMessage;
import com.galmeto.base.msg.custom.LiveOpenBroadcastMessage;
import com.galmeto.base.msg.custom.PeiliaoCallMessage;
import com.galmeto.base.msg.custom.PeiliaoHangupMessage;
import com.galmeto.base.msg.custom.RedEnvelopesMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.parse.IMMessageParser;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessageParser implements IMMessageParser {

    /**
     * parse reads these field names and packData writes them, so renaming one breaks decoding of
     * payloads built with the old name.
     */
    public static final String KEY_DATA = "value";
    public static final String KEY_TYPE = "userAction";


    /**
     * Returns the envelope as text and omits value when data is null, e.g.
     * packData(UserAction.TYPE_CALL, null) yields {"userAction":300}. Returns an empty string if
     * building the JSON throws.
     */
    public static String packData(int type, JSONObject data){
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_TYPE, type);
            if (data != null){
                jsonObject.put(KEY_DATA, data);
            }

            return jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public IMMessage parse(TIMMessage timMessage) {

        if (timMessage != null && timMessage.getElementCount() > 0) {

            final TIMElem elem = timMessage.getElement(0);
            if (elem.getType() == TIMElemType.Custom) {

                try {
                    String jsonStr = new String(((TIMCustomElem) elem).getData());
                    final JSONObject jsonObject = new JSONObject(jsonStr);
                    // optInt gives 0 when userAction is missing or not numeric, and 0 matches no
                    // branch, so such payloads end as null.
                    final int type = jsonObject.optInt(KEY_TYPE);

                    if (type == UserAction.TYPE_Banned){
                        return new BannedMessage(timMessage).parseFrom();
                    }
                    switch (type){
                        case UserAction.TYPE_GONGHUI:
                            return new GuildInviteMessage(timMessage).parseFrom();

                        case UserAction.TYPE_AGREE:
                            return new GuildInviteAcceptMessage(timMessage).parseFrom();

                        case UserAction.TYPE_REFUSE:
                            return new GuildInviteRefuseMessage(timMessage).parseFrom();

                        case UserAction.TYPE_BROADCAST:
                            return new LiveOpenBroadcastMessage(timMessage).parseFrom();

                        case UserAction.TYPE_ACCEPT:
                            return new GuildJoinMessage(timMessage).parseFrom();

                        case UserAction.TYPE_APPLY:
                            return new GuildApplyMessage(timMessage).parseFrom();

                        case UserAction.TYPE_LEAVE:
                            return new GuildLeaveMessage(timMessage).parseFrom();

                        case UserAction.TYPE_RedEnvelopes:
                            return new RedEnvelopesMessage(timMessage).parseFrom();
                        case UserAction.TYPE_CHATGIFT:
                            return new GiftInfoMessage(timMessage).parseFrom();
                        case UserAction.TYPE_CALL:
                            return new PeiliaoCallMessage(timMessage).parseFrom();
                        case UserAction.TYPE_HANGUP:
                            return new PeiliaoHangupMessage(timMessage).parseFrom();
                            case UserAction.TYPE_AUTOPIC:
                                return new AutoPicMessage(timMessage).parseFrom();
                    }

                } catch (JSONException e) {
                    // Only JSONException is caught; any other exception thrown by a message's
                    // parseFrom reaches the caller.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
