/*
 * Wraps the end-of-PK message in one DataBean holding a type, an abnormal flag, a timeout, the
 * suid and two score holders. ShellOneBean and ShellTwoBean have the same fields but are distinct
 * classes, so one cannot be passed where the other is expected.
 */
package com.galmeto.base.bean;

/**
 * Room message that a PK ended: the scores of both sides and the winner suid.
 */
public class ServicePkEndBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int type;
        /**
         * is_abnormal is an int, not a boolean, so callers compare it with a number.
         */
        private int is_abnormal;
        /**
         * timeout is a long that reads 0 when unset; its unit is not fixed here.
         */
        private long timeout;
        /**
         * suid is a string held apart from the two side uids, and nothing here checks that it
         * equals either of them.
         */
        private String suid;
        private ShellOneBean shellOne;
        private ShellTwoBean shellTwo;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIs_abnormal() {
            return is_abnormal;
        }

        public void setIs_abnormal(int is_abnormal) {
            this.is_abnormal = is_abnormal;
        }

        public long getTimeout() {
            return timeout;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public String getSuid() {
            return suid;
        }

        public void setSuid(String suid) {
            this.suid = suid;
        }

        public ShellOneBean getShellOne() {
            return shellOne;
        }

        public void setShellOne(ShellOneBean shellOne) {
            this.shellOne = shellOne;
        }

        public ShellTwoBean getShellTwo() {
            return shellTwo;
        }

        public void setShellTwo(ShellTwoBean shellTwo) {
            this.shellTwo = shellTwo;
        }

        public static class ShellOneBean {
            private String uid;
            /**
             * shell is a double and reads 0.0 when the side has no score set.
             */
            private double shell;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public double getShell() {
                return shell;
            }

            public void setShell(double shell) {
                this.shell = shell;
            }
        }

        public static class ShellTwoBean {
            /**
             * Has the same shape as ShellOneBean but is kept as its own type for the second side.
             */
            private String uid;
            private double shell;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public double getShell() {
                return shell;
            }

            public void setShell(double shell) {
                this.shell = shell;
            }
        }
    }
}
