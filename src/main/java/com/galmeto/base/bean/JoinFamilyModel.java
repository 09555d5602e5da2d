package com.galmeto.base.bean;

/**
 * Answer of q101/joinfamily; no caller reads a field of it.
 */
public class JoinFamilyModel {
}
