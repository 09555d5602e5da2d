/*
 * Custom IM message announcing a new guild member under code TYPE_ACCEPT. It only carries data
 * inward: packValueJson returns the given object unchanged, so these fields are never written,
 * while parseData fills them from the value JSON. getShowTips colours the member's name.
 */
package com.galmeto.base.msg.custom;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.quararen.ut.AppCache;
import com.quararen.ut.StrUtil;
import com.galmeto.base.R;
import com.galmeto.base.msg.UserAction;
import com.galmeto.im.msg.BaseCustomMessage;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新成员入会
 */

public class GuildJoinMessage extends BaseCustomMessage {

    public String name;
    public String groupId;
    public int userId;

    public GuildJoinMessage() {
        super(UserAction.TYPE_ACCEPT);
    }


    public GuildJoinMessage(TIMMessage message) {
        super(message);
    }

    @Override
    protected JSONObject packValueJson(JSONObject jsonObject) throws JSONException {
        return jsonObject;
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        groupId = jsonObject.optString("groupId");
        name = jsonObject.optString("name");
        userId = jsonObject.optInt("userId");
    }

    @Override
    public String getConvShowContent() {
        return String.format("%s加入了公会", name);
    }

    @Override
    public CharSequence getShowTips() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(String.format("\"%s\" 加入了公会", name));
        // The span starts at 1 to skip the opening quote and covers the name's length; for name
        // "Ann" it spans characters 1 to 4.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(enterColor), 1, StrUtil.nullToEmpty(name).length() + 1
                , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Resolved once when the class loads, so AppCache must already hold the application by then.
     */
    private static int enterColor = ContextCompat.getColor(AppCache.getApp(),R.color.color_ff4444);
}
