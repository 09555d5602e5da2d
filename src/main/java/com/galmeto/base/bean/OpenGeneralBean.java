package com.galmeto.base.bean;

/**
 * Answer of v4/qiyu/isOpenGeneral; no caller reads a field of it.
 */
public class OpenGeneralBean {
}
