package com.galmeto.base.bean;

/**
 * Answer of q101/sharecallback; no caller reads a field of it.
 */
public class ShareModel {
}
