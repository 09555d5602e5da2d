package com.galmeto.base.bean;

/**
 * Answer of q100/mycapital; no caller reads a field of it.
 */
public class MyCapitalModel {
}
