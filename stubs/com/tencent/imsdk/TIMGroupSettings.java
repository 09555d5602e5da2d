/* Stand-in for the Tencent IM SDK's TIMGroupSettings (not served here): which group data notices carry. */
package com.tencent.imsdk;

public class TIMGroupSettings {
    public static class Options {
        private long flags;

        public void setFlags(long flags) {
            this.flags = flags;
        }
    }
}
