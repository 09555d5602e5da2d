/* Stand-in for the Tencent IM SDK's TIMCallBack (not served here): callback of an operation without result. */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
