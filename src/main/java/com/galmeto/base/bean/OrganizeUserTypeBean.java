package com.galmeto.base.bean;

/**
 * The user's guild, its chat group and the user's role in it.
 */
public class OrganizeUserTypeBean {
    public String group_id;
    public String organize_id;
    public int uid;
    public int organize_user_type;
}
