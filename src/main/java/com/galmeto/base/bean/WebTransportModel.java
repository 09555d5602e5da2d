package com.galmeto.base.bean;

import com.galmeto.base.service.recharge.RechargeType;

import java.io.Serializable;

/**
 * What the web page route (/web/web) opens, passed under "web_url_model": the url, the title, the
 * anchor and user it concerns and, for recharge pages, the recharge entry counted by the
 * statistics call.
 */
public class WebTransportModel implements Serializable {
    public String url;
    public String title;
    public String auid;
    public String uid;
    public boolean isRecharge;
    public RechargeType rechargeType;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
