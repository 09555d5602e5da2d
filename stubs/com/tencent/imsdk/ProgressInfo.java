/* Stand-in for the Tencent IM SDK's ProgressInfo (not served here): progress of a transfer. */
package com.tencent.imsdk;

public class ProgressInfo {
    private final long current;
    private final long total;

    public ProgressInfo(long current, long total) {
        this.current = current;
        this.total = total;
    }

    public long getCurrentSize() {
        return current;
    }

    public long getTotalSize() {
        return total;
    }
}
