/* Stand-in for the Tencent IM SDK's TIMGroupManager (not served here): groups kept by the server: create, join, quit, dismiss, info. */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public static class CreateGroupParam {
        private final String type;
        private final String name;
        private String groupId;
        private String faceUrl = "";
        private final Map<String, byte[]> customInfo = new HashMap<>();

        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public CreateGroupParam setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getFaceUrl() {
            return faceUrl;
        }

        public Map<String, byte[]> getCustomInfo() {
            return customInfo;
        }
    }

    /** Answers the new group's id. */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        TIMBackend.async(() -> ((org.json.JSONObject) TIMBackend.post("im/group/create", "groupId", param.groupId,
                "type", param.type, "name", param.name, "faceUrl", param.faceUrl,
                "custom", TIMBackend.json(param.customInfo).toString())).getString("groupId"), cb);
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        TIMBackend.async(() -> TIMBackend.post("im/group/join", "groupId", groupId, "reason", reason), cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        TIMBackend.async(() -> TIMBackend.post("im/group/quit", "groupId", groupId), cb);
    }

    public void deleteGroup(String groupId, TIMCallBack cb) {
        TIMBackend.async(() -> TIMBackend.post("im/group/delete", "groupId", groupId), cb);
    }

    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb) {
        TIMGroupManagerExt.getInstance().getGroupInfo(groupIds, cb);
    }
}
