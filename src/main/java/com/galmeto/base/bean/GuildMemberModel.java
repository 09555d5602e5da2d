package com.galmeto.base.bean;

/**
 * Answer of the guild member details call; no caller reads a field of it.
 */
public class GuildMemberModel {
}
