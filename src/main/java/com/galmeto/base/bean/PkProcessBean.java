/*
 * Holds a PK score message as nested plain data: the outer bean wraps one DataBean, which pairs
 * two PKUidDataBean entries. Each getter returns its field unchanged, and any part that was never
 * set stays null.
 */
package com.galmeto.base.bean;

/**
 * Room message with the PK scores.
 */
public class PkProcessBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * thisUidData and otherUidData are separate references, and nothing here checks that both
         * are set or that they differ.
         */
        private PKUidDataBean thisUidData;
        private PKUidDataBean otherUidData;

        public PKUidDataBean getThisUidData() {
            return thisUidData;
        }

        public void setThisUidData(PKUidDataBean thisUidData) {
            this.thisUidData = thisUidData;
        }

        public PKUidDataBean getOtherUidData() {
            return otherUidData;
        }

        public void setOtherUidData(PKUidDataBean otherUidData) {
            this.otherUidData = otherUidData;
        }
    }
}
