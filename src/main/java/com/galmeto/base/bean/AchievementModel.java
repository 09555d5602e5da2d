package com.galmeto.base.bean;

/**
 * Answer of q101/achievement; no caller reads a field of it.
 */
public class AchievementModel {
}
