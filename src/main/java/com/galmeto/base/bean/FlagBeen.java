package com.galmeto.base.bean;

/**
 * Answer of the video chat connect call; no caller reads a field of it.
 */
public class FlagBeen {
}
