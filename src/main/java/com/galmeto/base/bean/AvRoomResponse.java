package com.galmeto.base.bean;

/**
 * Unwrapped answer of live/avroom; no caller reads a field of it.
 */
public class AvRoomResponse {
}
