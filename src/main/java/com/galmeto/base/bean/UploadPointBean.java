/*
 * Models one tracking report as a tree of plain objects. The report holds app info, device info,
 * an action type, start and end times and a list of path nodes, and each node pairs a network type
 * with one event that has its own type, content, result and time span. Nothing here computes or
 * validates: values are set through setters and read back unchanged. The nested types are static,
 * so each can be created on its own without an outer instance.
 */
package com.galmeto.base.bean;

import java.util.List;

public class UploadPointBean {

    private AppInfoBean appInfo;
    private DevInfoBean devInfo;
    private int actionType;
    /**
     * Both report times are primitive longs, so unset values read as 0, and nothing here checks
     * that endTime is not before startTime.
     */
    private long startTime;
    private long endTime;
    /**
     * Null until set. The setter keeps the caller's list reference rather than a copy, so later
     * edits to that list change this report.
     */
    private List<PathNodeListBean> pathNodeList;

    public AppInfoBean getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfoBean appInfo) {
        this.appInfo = appInfo;
    }

    public DevInfoBean getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(DevInfoBean devInfo) {
        this.devInfo = devInfo;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<PathNodeListBean> getPathNodeList() {
        return pathNodeList;
    }

    public void setPathNodeList(List<PathNodeListBean> pathNodeList) {
        this.pathNodeList = pathNodeList;
    }

    /**
     * Identifies the app side of the report: a numeric app number, the version and channel
     * strings, and the user id kept as a String.
     */
    public static class AppInfoBean {

        private int appNum;
        private String appVersion;
        private String channel;
        private String userId;

        public int getAppNum() {
            return appNum;
        }

        public void setAppNum(int appNum) {
            this.appNum = appNum;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Describes the device by name, equipment number and system version, all as strings.
     */
    public static class DevInfoBean {

        private String device;
        private String equipNum;
        private String systemVersion;

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getEquipNum() {
            return equipNum;
        }

        public void setEquipNum(String equipNum) {
            this.equipNum = equipNum;
        }

        public String getSystemVersion() {
            return systemVersion;
        }

        public void setSystemVersion(String systemVersion) {
            this.systemVersion = systemVersion;
        }
    }

    /**
     * One step in the path: an event together with a network type stored as an int code.
     */
    public static class PathNodeListBean {

        private EventInfoBean eventInfo;
        private int netWorkType;

        public EventInfoBean getEventInfo() {
            return eventInfo;
        }

        public void setEventInfo(EventInfoBean eventInfo) {
            this.eventInfo = eventInfo;
        }

        public int getNetWorkType() {
            return netWorkType;
        }

        public void setNetWorkType(int netWorkType) {
            this.netWorkType = netWorkType;
        }

        /**
         * Nested inside PathNodeListBean but static, so it can be built with new
         * PathNodeListBean.EventInfoBean() and attached through setEventInfo.
         */
        public static class EventInfoBean {

            private int eventType;
            private String eventContent;
            private String eventResult;
            /**
             * Like the report-level times, these are longs that default to 0 when unset, and no
             * ordering between start and end is enforced.
             */
            private long eventStartTime;
            private long eventEndTime;

            public int getEventType() {
                return eventType;
            }

            public void setEventType(int eventType) {
                this.eventType = eventType;
            }

            public String getEventContent() {
                return eventContent;
            }

            public void setEventContent(String eventContent) {
                this.eventContent = eventContent;
            }

            public String getEventResult() {
                return eventResult;
            }

            public void setEventResult(String eventResult) {
                this.eventResult = eventResult;
            }

            public long getEventStartTime() {
                return eventStartTime;
            }

            public void setEventStartTime(long eventStartTime) {
                this.eventStartTime = eventStartTime;
            }

            public long getEventEndTime() {
                return eventEndTime;
            }

            public void setEventEndTime(long eventEndTime) {
                this.eventEndTime = eventEndTime;
            }
        }
    }
}
