package com.galmeto.base.bean;

/**
 * Level-up room message; no caller reads a field of it.
 */
public class UpLevelModel {
}
