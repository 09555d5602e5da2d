/*
 * Describes one owned prop with its id, category, name, image, link, description and count, and
 * orders props by their prid so lists of them can be sorted. Every field but num is a String, and
 * no field is given a starting value.
 */
package com.galmeto.base.bean;

import androidx.annotation.NonNull;

public class PackbackPropModel implements Comparable<PackbackPropModel> {

    /**
     * prid : 29
     * cateid : 11
     * prop : qinwu
     * linkurl :
     * desctxt : 亲吻,投骰子对弟兄亲吻获得
     * num : 9
     * newer : 0
     * pid : 0
     */

    private String prid;
    private String cateid;
    private String prop;
    private String img;
    private String linkurl;
    private String desctxt;
    /**
     * Stored as an int while the other fields are strings; toString still wraps it in quotes.
     */
    private int num;
    private String newer;
    private String pid;

    public String getCateid() {
        return cateid;
    }

    public String getDesctxt() {
        return desctxt;
    }

    public String getImg() {
        return img;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getNewer() {
        return newer;
    }

    public int getNum() {
        return num;
    }

    public String getPid() {
        return pid;
    }

    public String getPrid() {
        return prid;
    }

    public String getProp() {
        return prop;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public void setDesctxt(String desctxt) {
        this.desctxt = desctxt;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public void setNewer(String newer) {
        this.newer = newer;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    @Override
    public String toString() {
        return "PackbackPropModel{" +
                "prid='" + prid + '\'' +
                ", cateid='" + cateid + '\'' +
                ", prop='" + prop + '\'' +
                ", img='" + img + '\'' +
                ", linkurl='" + linkurl + '\'' +
                ", desctxt='" + desctxt + '\'' +
                ", num='" + num + '\'' +
                ", newer='" + newer + '\'' +
                ", pid='" + pid + '\'' +
                '}';
    }

    @Override
    public int compareTo(@NonNull PackbackPropModel model2) {
        // Orders by prid as text, not as a number: "29" sorts before "3" because '2' is below '3',
        // and "10" sorts before "9". Both prids must be non-null, or the comparison throws
        // NullPointerException.
        String id1 = this.getPrid();
        String id2 = model2.getPrid();
        // Returns a negative, zero or positive value as String.compareTo does, so props with equal
        // prid compare as equal even if their other fields differ.
        return id1.compareTo(id2);
    }
}
