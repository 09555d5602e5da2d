package com.galmeto.base.bean;

/**
 * Room message that a PK started; timeout is the server epoch second it ends.
 */
public class PKStartBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private long timeout;
        private int pk_type;

        public long getTimeout() {
            return timeout;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public int getPk_type() {
            return pk_type;
        }

        public void setPk_type(int pk_type) {
            this.pk_type = pk_type;
        }
    }
}
