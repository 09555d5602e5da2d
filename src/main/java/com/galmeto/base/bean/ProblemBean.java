/*
 * Holds a domain and an image URL, both starting as "" so the getters return empty text rather
 * than null until set.
 */
package com.galmeto.base.bean;

public class ProblemBean {
    /**
     * domain :
     * img_url :
     */

    private String img_url = "";
    private String domain = "";

    public String getDomain() {
        return domain;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

}
