/*
 * Wraps the day's task list. Each entry pairs a status with progress, given as complete out of
 * target, and the coin and experience reward.
 */
package com.galmeto.base.bean;

import java.util.List;

/**
 * Daily tasks: type names the task (watchLog ...), status 0 open, 1 done and rewardable, 2 rewarded.
 */
public class DailyTask {
    private List<DailyTaskBean> dailyTask;

    public List<DailyTaskBean> getDailyTask() {
        return dailyTask;
    }

    public void setDailyTask(List<DailyTaskBean> dailyTask) {
        this.dailyTask = dailyTask;
    }

    /**
     * One task entry of the list.
     */
    public static class DailyTaskBean {
        private int status;
        private String type;
        private String flag;
        private String desc;
        /**
         * Progress count. With target it gives the shown ratio, e.g. complete 2 and target 5 is
         * 2/5, or 40 percent by integer math 2*100/5.
         */
        private int complete;
        /**
         * A target of 0 would make such a percentage divide by zero.
         */
        private int target;
        /**
         * The task's reward amounts, coin here and exp below.
         */
        private int coin;
        private int exp;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getComplete() {
            return complete;
        }

        public void setComplete(int complete) {
            this.complete = complete;
        }

        public int getTarget() {
            return target;
        }

        public void setTarget(int target) {
            this.target = target;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }
    }
}
