package com.galmeto.base;

/**
 * Answer of creating or editing a guild: the id of the guild's chat group.
 */
public class CreateGuildModel {
    private String group_id;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
}
