/* Stand-in for the Tencent IM SDK's TIMFriendshipManager (not served here): profiles and the friend list, kept by the server. */
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    /**
     * forceUpdate is ignored here and every call asks the server, unlike the SDK, which can answer
     * from its local profile cache when it is false.
     */
    public void getUsersProfile(List<String> ids, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> cb) {
        TIMBackend.async(() -> {
            JSONArray a = (JSONArray) TIMBackend.post("im/profiles", "ids", new JSONArray(ids).toString());
            List<TIMUserProfile> out = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) out.add(TIMUserProfile.fromJson(a.getJSONObject(i)));
            return out;
        }, cb);
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        getUsersProfile(Collections.singletonList(TIMManager.getInstance().getLoginUser()), true,
                new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                        cb.onError(code, desc);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        if (profiles.isEmpty()) cb.onError(6011, "no such user");
                        else cb.onSuccess(profiles.get(0));
                    }
                });
    }

    /** Keys as the SDK names them: Tag_Profile_IM_Nick, Tag_Profile_IM_Image, Tag_Profile_IM_Level, custom keys. */
    public void modifySelfProfile(Map<String, Object> profile, TIMCallBack cb) {
        TIMBackend.async(() -> TIMBackend.post("im/profile/set", "profile", new JSONObject(profile).toString()), cb);
    }

    public void getFriendList(TIMValueCallBack<List<TIMFriend>> cb) {
        TIMBackend.async(() -> {
            JSONArray a = (JSONArray) TIMBackend.post("im/friends");
            List<TIMFriend> out = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) out.add(new TIMFriend(a.getString(i)));
            return out;
        }, cb);
    }

    public void addFriend(TIMFriendRequest request, TIMValueCallBack<TIMFriendResult> cb) {
        TIMBackend.async(() -> {
            TIMBackend.post("im/friends/add", "id", request.getIdentifier(), "group", request.getFriendGroup());
            // The result code is always 0 in this stub, whereas the SDK passes on the result code
            // it gets for the request.
            return new TIMFriendResult(request.getIdentifier(), 0);
        }, cb);
    }
}
