/*
 * Holds four values as text: chatting gain, live gain, total gain and a time span. Nothing here
 * parses or checks them; each getter returns exactly what was set, or null if never set.
 */
package com.quararen.peiliao.mode;

public class EndModel {
    private String chatting_gain;
    private String live_gain;
    private String time_span;
    private String total_gain;


    public String getChatting_gain() {
        return chatting_gain;
    }

    public String getLive_gain() {
        return live_gain;
    }

    public String getTime_span() {
        return time_span;
    }

    public String getTotal_gain() {
        return total_gain;
    }

    public void setChatting_gain(String chatting_gain) {
        this.chatting_gain = chatting_gain;
    }

    public void setLive_gain(String live_gain) {
        this.live_gain = live_gain;
    }

    public void setTime_span(String time_span) {
        this.time_span = time_span;
    }

    public void setTotal_gain(String total_gain) {
        this.total_gain = total_gain;
    }
}
