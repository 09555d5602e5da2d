package com.galmeto.base.bean;

/**
 * Room held by the main screen; no caller reads a field of it.
 */
public class AvRoom {
}
