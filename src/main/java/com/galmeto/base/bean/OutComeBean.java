package com.galmeto.base.bean;

/**
 * Unwrapped answer of the three-kingdoms game lists; no caller reads a field of it.
 */
public class OutComeBean {
}
