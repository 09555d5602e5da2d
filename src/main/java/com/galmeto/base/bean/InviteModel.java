package com.galmeto.base.bean;

/**
 * Guild invitation, carried inside the guild invite message.
 */
public class InviteModel {
    public String cover;
    public boolean is_owner;
    public String organize_id;
    public String invited_log_id;
}
