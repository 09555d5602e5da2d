/*
 * Runs one live room's Tencent IM group chat for a single app-wide listener. The eager singleton
 * installs a connection listener on the SDK and registers itself with MessageReceiver for one
 * group id. It forwards connection changes, group messages and group system notices to a
 * TCChatRoomListener. Every room entry point calls init first to rebind the listener and the group
 * filter, then creates or joins the group, logging in to IM first when nobody is logged in. The
 * shared conversation field holds the last group conversation from a join or a create and is what
 * the getters return. SDK callbacks read the listener field when they fire, so a later init or
 * deleteGroup changes who receives results.
 */
package com.galmeto.im;

import android.text.TextUtils;

import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.TextMessage;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TCChatRoomMgr implements MessageReceiver.GroupMsgListener, MessageReceiver.GroupSystemMsgListener {
  /**
   * Created when the class loads, so the constructor's connection listener is installed before any
   * room call.
   */
  private static TCChatRoomMgr INSTANCE = new TCChatRoomMgr();

  private TCChatRoomListener listener;

  private static final String TAG = "TCChatRoomMgr";

  /**
   * Counts consecutive createGroup failures with codes 6013 and 10021, and a successful create
   * resets it. onGroupSystemMsg also reads it: while it is nonzero, group-deleted notices report
   * "error" instead of the operator.
   */
  private int createGroupErrorCount = 0;

  public static TCChatRoomMgr getInstance() {
    return INSTANCE;
  }

  private TIMManager timManager;

  private TCChatRoomMgr() {
    timManager = TIMManager.getInstance();
    TIMUserConfig userConfig = timManager.getUserConfig();
    // Maps SDK connection events to listener status codes: 0 connected, -1 disconnected, 2 Wi-Fi
    // needs authentication. The listener is read when the event fires, so events arriving while
    // none is set are dropped.
    userConfig.setConnectionListener(new TIMConnListener() {
      @Override
      public void onConnected() {
        if (listener != null) {
          listener.onConnectionStatus(0);
        }
      }

      @Override
      public void onDisconnected(int code, String desc) {
        if (listener != null) {
          listener.onConnectionStatus(-1);
        }
      }

      @Override
      public void onWifiNeedAuth(String name) {
        if (listener != null) {
          listener.onConnectionStatus(2);
        }
      }
    });
    // The config was read from the manager and changed, so it is written back for the connection
    // listener to take effect.
    timManager.setUserConfig(userConfig);
  }

  public interface TCChatRoomListener {
    void onReceiveMsg(int type, String data, TIMUserProfile userProfile, String groupId);
    void onCreateGroupResult(int errorCode, String errorDesc);
    void onSendMsgResult(int errorCode, TIMMessage message);
    void onGroupDeleted(String s, String s1);
    void onJoinGroupSuccess(TIMConversation timConversation, String groupId);
    void onJoinGroupFailed(int code, String desc, String groupId);
    void onGroupCustomInfo(String customInfo, String groupId);
    void onConnectionStatus(int status);
  }

  /**
   * Always unregisters from both MessageReceiver lists and clears the listener first, so an empty
   * id or a null listener leaves the manager silent. Otherwise it registers for system and
   * ordinary group messages with a one-element identifier list holding groupId.
   */
  public void init(TCChatRoomListener listener, String groupId) {
    MessageReceiver.getInstance().removeGroupSystemMsgListener(this);
    MessageReceiver.getInstance().removeGroupMsgListener(this);
    this.listener = null;
    if (TextUtils.isEmpty(groupId) || listener == null) {
      return;
    }
    this.listener = listener;
    List<String> identifierList = new ArrayList<>();
    identifierList.add(groupId);
    MessageReceiver.getInstance().addGroupSystemMsgListener(this, identifierList);
    MessageReceiver.getInstance().addGroupMsgListener(this, identifierList);
  }

  /**
   * 加入房间群组，未登录腾讯 IM 时先登录，登录成功后再加入
   *
   * @param idUser 群组id
   */
  public void joinGroupAfterLogin(final String idUser) {
    // A non-empty login user means IM is already logged in, so the join starts at once.
    String currentUser = TIMManager.getInstance().getLoginUser();
    if (!TextUtils.isEmpty(currentUser)) {
      joinGroup(idUser);
      return;
    }
    // Without a stored uid or user signature no login can be tried, and the method returns without
    // telling the listener.
    if (TextUtils.isEmpty(IMManager.userinfoProvider.getUid())
        || TextUtils.isEmpty(IMManager.userinfoProvider.getUserSig())) {
      return;
    } else {
      // One-shot login callback. On success it unregisters itself (registerCallback with false)
      // before joining, so a later login does not trigger this join again. On error it reports a
      // join failure for this group.
      TIMCallBack loinCb = new TIMCallBack() {
        @Override
        public void onError(int i, String s) {
          if(listener != null){
            listener.onJoinGroupFailed(i,s,idUser);
          }
        }

        @Override
        public void onSuccess() {
          IMManager.getInstance().registerCallback(this,false);
          joinGroup(idUser);
        }
      };
      IMManager.getInstance().registerCallback(loinCb,true);
      IMManager.getInstance().login2(IMManager.userinfoProvider.getUid(), IMManager.userinfoProvider.getUserSig());
      // Sent right after login starts, before its outcome, with code 1265. The listener therefore
      // sees a failure even when the login succeeds and the join later reports success.
      if(listener != null){
        listener.onJoinGroupFailed(1265, "IM登录失败，正在重试", idUser);
      }
    }
  }

  private void joinGroup(final String idUser) {
    LogUtil.debug("tim sdk tag custom--->start joinGroup" + idUser);
    // Applies with an empty reason. On success it stores the group conversation in the shared
    // field before notifying, so getConversation returns it from inside onJoinGroupSuccess onward.
    TIMGroupManager.getInstance()
        .applyJoinGroup(idUser, "", new TIMCallBack() {
          @Override
          public void onError(int code, String desc) {
            LogUtil.error("tim sdk tag custom--->joinGroup -- onError " + code + desc);
            LogUtil.error(idUser+"IM--》加入房间群组失败, code:" + code + ",msg:" + desc);
            if (listener != null) {
              listener.onJoinGroupFailed(code, desc, idUser);
            } else {
              LogUtil.error("IM--》mTCChatRoomListener==null mTCChatRoomListener not init");
            }
          }

          @Override
          public void onSuccess() {
            LogUtil.debug("tim sdk tag custo--->joinGroup -- onSuccess");
            LogUtil.error(idUser+"IM--》加入房间群组成功, onSuccess="+idUser);
            conversation = timManager.getConversation(TIMConversationType.Group, idUser);
            if (listener != null) {
              listener.onJoinGroupSuccess(conversation, idUser);
            } else {
              LogUtil.error("IM--》mTCChatRoomListener==null");
            }
          }
        });
  }

  /**
   * The listener is not told the result; both outcomes are only logged.
   */
  public void quitGroup(String idUser){
       TIMGroupManager.getInstance().quitGroup(idUser, new TIMCallBack() {
         @Override
         public void onError(int i, String s) {
           LogUtil.error("------>"+i+"====>"+s);
         }

         @Override
         public void onSuccess() {
             LogUtil.error("------>onSuccess"+idUser);
         }
       });
  }

  /**
   * Set by a successful joinGroup and by createGroup, cleared by releaseGroup, and read by the
   * getters and switchGroup.
   */
  TIMConversation conversation;

  @Override
  public void onGroupSystemMsg(IMMessage msg, String t) {
    // Handles only GroupSystem elements. Deletion and custom-info notices are forwarded with t as
    // the group id, and other subtypes are ignored.
    if (msg.getMsgType() == TIMElemType.GroupSystem) {
      TIMGroupSystemElem timGroupSystemElem = (TIMGroupSystemElem) msg.getTimElem();
      if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == timGroupSystemElem.getSubtype()) {
        if (listener != null) {
          String opUser = "error";
          // Example: after one 10021 create failure the count is 1, so a later delete notice
          // reaches the listener with opUser "error".
          if(createGroupErrorCount == 0){
            opUser = timGroupSystemElem.getOpUser();
          }
          listener.onGroupDeleted(t, opUser);
        }
      } else if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO == timGroupSystemElem.getSubtype()) {
        try {
          // The custom info is decoded from the element's user data as UTF-8 and forwarded
          // unparsed.
          String customInfo = new String(timGroupSystemElem.getUserData(), "UTF-8");
          if (null != listener) {
            listener.onGroupCustomInfo(customInfo, t);
          }
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public TIMConversation createGroup(final String groupName, final String sgId) {
    LogUtil.debug("im log -->createGroup" + groupName);
    // Creates an AVChatRoom whose name is groupName and whose group id is set explicitly to sgId.
    TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("AVChatRoom", groupName);
    param.setGroupId(sgId);
    // The conversation is looked up by groupName and returned at once, before creation finishes,
    // so the caller gets it whatever the outcome.
    conversation = timManager.getConversation(TIMConversationType.Group, groupName);
    TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
      @Override
      public void onError(final int i, final String s) {
        LogUtil.debug("im log -->createGroup onError" + i + s);
        if (listener != null) {
          // 6013 reinitialises IM and calls createGroup again. Errors 1 and 2 retry, and the third
          // resets the count and reports. The 10021, 10025 and final else branches below do not
          // run for 6013. With no listener there is no retry.
          if (i == 6013) {
              createGroupErrorCount++;
              if(createGroupErrorCount>=3){
                createGroupErrorCount=0;
                listener.onCreateGroupResult(i, s);
              }else {
                IMManager.getInstance().init2(AppCache.getContext());
                createGroup(groupName,sgId);
              }
          }
          else if (i == 10021 ) {
            // 10021 is reported on every attempt and never retried. The count grows after the
            // report: attempts with counts 0, 1 and 2 leave it at 1, 2 and 3, and a fourth resets
            // it to 0 and then increments it to 1. After any 10021 the count stays nonzero until a
            // success.
            if(createGroupErrorCount>=3){
              createGroupErrorCount=0;
              listener.onCreateGroupResult(i, s);
            }else {
              listener.onCreateGroupResult(i, s);
              LogUtil.error("createGroup onError code == 10021");
            }
            createGroupErrorCount++;
          }else if(i==10025){
            listener.onCreateGroupResult(i, s);
            LogUtil.error("createGroup onError code == 10025");
          }else {
            listener.onCreateGroupResult(i, s);
            LogUtil.error("createGroup onError ");
          }
        } else {
          LogUtil.error("mTCChatRoomListener ==null");
        }
      }

      @Override
      public void onSuccess(final String s) {
        LogUtil.debug("im log -->createGroup onSuccess" + s);
        // The reset makes later failures start from zero and lets delete notices name the operator
        // again. The created group id is passed in the errorDesc slot with code 0.
        createGroupErrorCount=0;
        if (listener != null) {
          listener.onCreateGroupResult(0, s);
        } else {
          LogUtil.error("mTCChatRoomListener ==null");
        }
      }
    });
    return conversation;
  }

  public void deleteConversation(String signId) {
    TIMManagerExt.getInstance().deleteConversation(TIMConversationType.Group, signId);
  }


  /**
   * A null id does nothing. The local conversation and its messages are removed before the server
   * delete. Either result then clears the listener, so the old room gets no further events, while
   * the MessageReceiver registrations stay in place.
   */
  public void deleteGroup(String sgId) {
    if (sgId == null) {
      return;
    }
    TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, sgId);
    TIMGroupManager.getInstance().deleteGroup(sgId, new TIMCallBack() {
      @Override
      public void onError(int code, String desc) {
        listener = null;
      }

      @Override
      public void onSuccess() {
        listener = null;
      }
    });
  }

  /**
   * This getter and the two below return the same field: null before any join or create, and after
   * releaseGroup for that group.
   */
  public TIMConversation getConversation() {
    return conversation;
  }

  /** The room's group conversation, as the room screens send to it. */
  public TIMConversation getRoomConversation() {
    return conversation;
  }

  /**
   * Returns the conversation, not an id string.
   */
  public TIMConversation getGroupId() {
    return conversation;
  }

  /**
   * Same as init; it does not join or create anything.
   */
  public void setListeners(TCChatRoomListener listener, String groupId) {
    init(listener, groupId);
  }

  /** Anchor: listens to the room's group; the group is created when the live starts (joinGroup). */
  public void createRoom(TCChatRoomListener listener, String roomId) {
    init(listener, roomId);
  }

  /** Viewer: listens to the anchor's room group and joins it, logging in to IM first if needed. */
  public void joinRoom(TCChatRoomListener listener, String groupId) {
    init(listener, groupId);
    joinGroupAfterLogin(groupId);
  }

  /** Anchor, once live: creates the room's group (named groupId, id sgId); a taken id is destroyed and retried by the room. */
  public void joinGroup(String groupId, String sgId) {
    createGroup(groupId, sgId);
  }

  /** Moves the listener from the current room group to another one. */
  public void switchGroup(String groupId) {
    // Captured before init clears the field, so the same listener moves to the new group. The quit
    // is asynchronous and is not awaited before the new join starts.
    TCChatRoomListener current = listener;
    if (conversation != null) {
      quitGroup(conversation.getPeer());
    }
    init(current, groupId);
    joinGroupAfterLogin(groupId);
  }

  public void destroyGroup(String groupId) {
    deleteGroup(groupId);
  }

  /** Drops the room's local conversation and stops listening. */
  public void releaseGroup(String groupId) {
    if (groupId != null) {
      deleteConversation(groupId);
    }
    // Cleared only when the stored conversation belongs to groupId, so releasing another group
    // keeps the current one. A null groupId never matches.
    if (conversation != null && conversation.getPeer().equals(groupId)) {
      conversation = null;
    }
    // Passing nulls unregisters from MessageReceiver and clears the listener.
    init(null, null);
  }

  @Override
  public void receiveGroupMsg(final IMMessage msg, final String t) {
    if (msg.getSender().equals(IMManager.userinfoProvider.getUid())) {
      //去除自己发出去的信息
      return;
    }
    // The sender profile is fetched asynchronously. On error the message is dropped silently, and
    // the listener is read only when the profile arrives.
    msg.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
      @Override
      public void onError(int code, String desc) {

      }

      @Override
      public void onSuccess(TIMUserProfile timUserProfile) {
        if (msg.getMsgType() == TIMElemType.Custom) {
          TIMCustomElem timCustomElem = (TIMCustomElem) msg.getTimElem();
          try {
            if (null != listener) {
              try {
                String s = new String(timCustomElem.getData(), "UTF-8");
                LogUtil.debug("消息1-->" + s);
                LogUtil.debug("消息1-->" + timUserProfile.getFaceUrl());
                // A payload that is not a JSON object ends in a ClassCastException or
                // JSONException, which is caught, so the message is dropped.
                JSONObject json = (JSONObject) new JSONTokener(s).nextValue();
                //获取基本信息
                int userAction = json.optInt("userAction");
                String actionParam = json.optString("actionParam");

                //处理actionparam
                String actionData = s;

                // For action 100012 the whole payload is forwarded. For any other action only the
                // actionParam string is forwarded, which is "" when the key is missing.
                if (userAction != 100012) {
                  actionData = actionParam;
                }
                // Action 258 is rebuilt into one flat object. headPic comes from the top-level
                // payload first, then from actionParam, then from the profile face URL. nickName
                // comes from actionParam, else from the profile. Example: actionParam {"msg":"hi"}
                // gives the profile's face URL and nickname, msg "hi", and empty level and
                // location. If actionParam is not valid JSON, only userId is sent.
                if (userAction == 258) {
                  JSONObject jsonObject = new JSONObject();
                  try {
                    jsonObject.put("userId", timUserProfile.getIdentifier());
                    JSONObject jsonObject1 = new JSONObject(actionParam);
                    if (!TextUtils.isEmpty(json.optString("headPic"))){
                      jsonObject.put("headPic", json.optString("headPic"));
                    }else if (TextUtils.isEmpty(jsonObject1.optString("headPic"))) {
                      jsonObject.put("headPic", timUserProfile.getFaceUrl());
                    } else {
                      jsonObject.put("headPic", jsonObject1.optString("headPic"));
                    }

                    if (TextUtils.isEmpty(jsonObject1.optString("nickName"))) {
                      jsonObject.put("nickName", timUserProfile.getNickName());
                    } else {
                      jsonObject.put("nickName", jsonObject1.optString("nickName"));
                    }

                    // optString returns "" rather than null for a missing key, so vipLevel is
                    // always written.
                    if (jsonObject1.optString("vipLevel") != null) {
                      jsonObject.put("vipLevel", jsonObject1.optString("vipLevel"));
                    }
                    jsonObject.put("msg", jsonObject1.optString("msg"));
                    jsonObject.put("level", jsonObject1.optString("level"));
                    jsonObject.put("location", jsonObject1.optString("location"));
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                  actionData = jsonObject.toString();
                }
                listener.onReceiveMsg(userAction, actionData, timUserProfile, t);
              } catch (JSONException e) {
                e.printStackTrace();
              } catch (ClassCastException e) {
                e.printStackTrace();
              }
            }
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        } else if (msg.getMsgType() == TIMElemType.Text) {
          try {
            // The whole text is forwarded. A missing userAction throws JSONException and a
            // non-integer value throws ClassCastException, and both drop the message.
            String data = ((TextMessage) msg).getText();
            LogUtil.debug("消息2-->" + data);
            JSONObject j = (JSONObject) new JSONTokener(data).nextValue();
            //获取基本信息
            int userAction = (Integer) j.get("userAction");
            if (null != listener) {
              listener.onReceiveMsg(userAction, data, timUserProfile, t);
            }
          } catch (ClassCastException e) {
            e.printStackTrace();
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    });
  }
}
