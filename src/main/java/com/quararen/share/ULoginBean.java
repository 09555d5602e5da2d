/*
 * Flattens the string map returned by a login into named fields, keeping the map itself in
 * rawData.
 */
package com.quararen.share;

import android.text.TextUtils;

import java.util.Map;

public class ULoginBean {

    public String openid;
    public String uid;
    public String unionid;
    public String accessToken;
    public String expiration;
    public Map<String, String> rawData;
    public String name;
    public String iconUrl;
    public String gender;

    /**
     * Overwrites every field from the map, so a key missing from the map sets its field to null.
     * The token comes from accessToken first and falls back to access_token when that value is
     * null or empty; for example, a map holding only access_token "t" gives accessToken "t". A
     * null map throws on the first get.
     */
    public void parseRawData(Map<String, String> map) {
        rawData = map;
        accessToken = map.get("accessToken");
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = map.get("access_token");
        }

        name = map.get("name");
        expiration = map.get("expiration");
        openid = map.get("openid");
        uid = map.get("uid");
        unionid = map.get("unionid");
        gender = map.get("gender");
        iconUrl = map.get("iconurl");
    }

    /**
     * Prints iconUrl under the label headimgurl and gender under the label sex.
     */
    @Override
    public String toString() {
        return "ULoginBean{" +
                "openid='" + openid + '\'' +
                ", uid='" + uid + '\'' +
                ", unionid='" + unionid + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", expiration='" + expiration + '\'' +
                ", rawData=" + rawData +
                ", name='" + name + '\'' +
                ", headimgurl='" + iconUrl + '\'' +
                ", sex='" + gender + '\'' +
                '}';
    }

}
