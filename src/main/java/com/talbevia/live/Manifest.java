package com.talbevia.live;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission name kept as a constant so callers need not repeat the literal string.
   */
  public static final class permission {
    public static final String jpushMessagePermission="com.luckylive.tv.permission.JPUSH_MESSAGE";
  }
}
