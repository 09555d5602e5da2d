/* Stand-in for the Tencent IM SDK's TIMGroupManagerExt (not served here): group info from the server. */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMBackend;
import com.tencent.imsdk.TIMValueCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    /** Unknown groups come back with a non-zero result code. */
    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb) {
        TIMBackend.async(() -> {
            JSONArray a = (JSONArray) TIMBackend.post("im/group/info", "ids", new JSONArray(groupIds).toString());
            List<TIMGroupDetailInfoResult> out = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                TIMGroupDetailInfoResult r = new TIMGroupDetailInfoResult();
                r.read(o);
                r.resultCode = o.optInt("resultCode");
                r.resultInfo = o.optString("resultInfo");
                out.add(r);
            }
            return out;
        }, cb);
    }
}
