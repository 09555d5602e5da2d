/* Stand-in for the Tencent IM SDK's TIMUserProfile (not served here): a user's profile. */
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * fromJson reads a JSON profile, missing keys becoming empty strings or 0, and stores each
 * customInfo string as its UTF-8 bytes.
 */
public class TIMUserProfile {
    String identifier = "";
    String nickName = "";
    String faceUrl = "";
    long level;
    final Map<String, byte[]> customInfo = new HashMap<>();

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }

    static TIMUserProfile fromJson(org.json.JSONObject o) throws Exception {
        TIMUserProfile p = new TIMUserProfile();
        p.identifier = o.optString("identifier");
        p.nickName = o.optString("nickName");
        p.faceUrl = o.optString("faceUrl");
        p.level = o.optLong("level");
        org.json.JSONObject custom = o.optJSONObject("customInfo");
        if (custom != null) {
            for (java.util.Iterator<String> it = custom.keys(); it.hasNext(); ) {
                String k = it.next();
                p.customInfo.put(k, custom.getString(k).getBytes("UTF-8"));
            }
        }
        return p;
    }
}
