// Stand-in for the LINE SDK's LineApiResponseCode (not usable here).
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL
}
