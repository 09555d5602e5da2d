/* Stand-in for the Tencent IM SDK's TIMGroupDetailInfoResult (not served here): group data with the lookup's result code. */
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfoResult extends TIMGroupDetailInfo {
    int resultCode;
    String resultInfo = "";

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
