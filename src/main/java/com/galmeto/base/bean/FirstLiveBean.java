package com.galmeto.base.bean;

/**
 * Answer of v4/qiyu/isFirstLive; no caller reads a field of it.
 */
public class FirstLiveBean {
}
