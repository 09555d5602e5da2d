/*
 * Holds a two-sided PK session as two mirrored sets of fields, left and right, plus a shared id.
 * Each side has a nickname, cover, uid, an int secret value and a list of stream URLs. There is no
 * constructor logic, so unset strings and lists stay null and the ints stay 0 until set.
 */
package com.galmeto.base.bean;

import java.util.List;

public class PKLiveModel {

    private String id;
    private String left_nickname;
    private String left_cover;
    private String left_uid;
    private String right_nickname;
    private String right_cover;
    private String right_uid;
    /**
     * right_secret and left_secret are ints rather than booleans, so callers read them as numbers;
     * both are 0 until set.
     */
    private int right_secret;
    private int left_secret;
    /**
     * The setters store the given list reference and the getters return it, so a caller that
     * changes the list changes what this object reports.
     */
    private List<String> left_steam_url;
    private List<String> right_steam_url;

    public String getId() {
        return id;
    }

    public String getLeft_nickname() {
        return left_nickname;
    }

    public String getLeft_cover() {
        return left_cover;
    }

    public String getLeft_uid() {
        return left_uid;
    }

    public String getRight_nickname() {
        return right_nickname;
    }

    public String getRight_cover() {
        return right_cover;
    }

    public String getRight_uid() {
        return right_uid;
    }

    public int getRight_secret() {
        return right_secret;
    }

    public int getLeft_secret() {
        return left_secret;
    }

    /**
     * Returns null until setLeft_steam_url is called; check before iterating.
     */
    public List<String> getLeft_steam_url() {
        return left_steam_url;
    }

    public List<String> getRight_steam_url() {
        return right_steam_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLeft_nickname(String left_nickname) {
        this.left_nickname = left_nickname;
    }

    public void setLeft_cover(String left_cover) {
        this.left_cover = left_cover;
    }

    public void setLeft_uid(String left_uid) {
        this.left_uid = left_uid;
    }

    public void setRight_nickname(String right_nickname) {
        this.right_nickname = right_nickname;
    }

    public void setRight_cover(String right_cover) {
        this.right_cover = right_cover;
    }

    public void setRight_uid(String right_uid) {
        this.right_uid = right_uid;
    }

    public void setRight_secret(int right_secret) {
        this.right_secret = right_secret;
    }

    public void setLeft_secret(int left_secret) {
        this.left_secret = left_secret;
    }

    public void setLeft_steam_url(List<String> left_steam_url) {
        this.left_steam_url = left_steam_url;
    }

    public void setRight_steam_url(List<String> right_steam_url) {
        this.right_steam_url = right_steam_url;
    }
}
