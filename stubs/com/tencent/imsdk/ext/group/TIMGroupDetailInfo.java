/* Stand-in for the Tencent IM SDK's TIMGroupDetailInfo (not served here): a group's data as the server keeps it. */
package com.tencent.imsdk.ext.group;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * read fills the fields from JSON, taking groupName, groupType and groupOwner from keys name, type
 * and owner; missing keys give empty strings or 0, and custom values become UTF-8 bytes.
 */
public class TIMGroupDetailInfo {
    String groupId = "";
    String groupName = "";
    String groupType = "";
    String groupOwner = "";
    String faceUrl = "";
    long memberNum;
    final Map<String, byte[]> custom = new HashMap<>();

    TIMGroupDetailInfo() {
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public long getMemberNum() {
        return memberNum;
    }

    public Map<String, byte[]> getCustom() {
        return custom;
    }

    void read(JSONObject o) throws Exception {
        groupId = o.optString("groupId");
        groupName = o.optString("name");
        groupType = o.optString("type");
        groupOwner = o.optString("owner");
        faceUrl = o.optString("faceUrl");
        memberNum = o.optLong("memberNum");
        JSONObject c = o.optJSONObject("custom");
        if (c != null) {
            for (Iterator<String> it = c.keys(); it.hasNext(); ) {
                String k = it.next();
                custom.put(k, c.getString(k).getBytes("UTF-8"));
            }
        }
    }
}
